/*
 * Runs a guided workout: a ready countdown, then each exercise of a randomly ordered list with its
 * repetitions for the stored level, with a timed rest between exercises. setCountDownTimer or the
 * ready skip button lead to setExerciseData; the done and next buttons call setNextData, which
 * either starts a rest through setSkip, whose timer or skip button returns to setExerciseData, or
 * after the last exercise shows an interstitial or calls ContinueIntent. The timers set the shared
 * flags isCountDown, isSkipTimer and isHorizontalTimer, which onPause, onResume and cancelTimer
 * read to stop or restart them. ContinueIntent opens ActivityResult with the foreground time and
 * exercise count.
 */
package com.NorroRen.HowToLoseFaceFat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.NorroRen.HowToLoseFaceFat.data.DataManager;
import com.NorroRen.HowToLoseFaceFat.data.NoRepeatRandom;
import com.NorroRen.HowToLoseFaceFat.model.ModelExercise;
import com.bumptech.glide.Glide;
import com.carlosmuvi.segmentedprogressbar.SegmentedProgressBar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class ActivityExerciseDetail extends AppCompatActivity implements TextToSpeech.OnInitListener {

    ImageView btn_back, btn_detail, btn_speak, btn_dialog_close, btn_play, img_skip;
    TextView btn_ready_skip, tv_type, tv_exercise, tv_ready_exercise, tv_ready_count_down, tv_ready_timer, tv_take_rest, tv_skip_name, tv_dialog_title, tv_dialog_des, tv_skip_time, tv_horizontal_exercise_name, tv_horizontal_progress, btn_skip_timer;
    ProgressBar progressBar, horizontal_progress;
    Animation animation_slide_up, animation_slide_down;
    LinearLayout layout_ready, layout_ready_img, layout_progress, layout_main, layout_dialog, layout_skip_dialog, layout_horizontal_progress;
    ImageView img_ready, img_dialog_main, img_pause_horizontal, img_skip_horizontal;
    RelativeLayout layout_tv_count;

    MediaPlayer mediaPlayer;
    TextToSpeech tts;
    private InterstitialAd mInterstitialAd;
    ConnectionDetector cd;

    /**
     * Static, so the elapsed time survives this instance. It counts milliseconds, adding 1000 for
     * each second the resume handler ticks, and it is reset to 0 when the ready view is hidden, so
     * workout time is measured from the first exercise.
     */
    public static long activity_time;
    String getLevel, startTime, date;
    Format format;
    Calendar calendar;
    SharedPreferences preferences;
    Handler handler;

    /**
     * pos indexes exerciseList and must stay in [0, size-1]. progress_total is used as the total
     * seconds of the horizontal timer, but nothing here ever assigns it, so it stays 0.
     */
    int count_down_val = 0, rest_val = 0, skip, pause = 0, pos = 0, progress_total = 0, pause_length = 0, resumeSkip, countDownTime;
    /**
     * isCountDown and isSkipTimer mark the ready and rest timers as running so onResume can
     * restart them after a pause; isHorizontalTimer marks the exercise timer so cancelTimer knows
     * to stop it and show the paused screen.
     */
    boolean isCountDown = false, interstitialCanceled, isHorizontalTimer, isSkipTimer;

    CountDownTimer skipTimer, progress_timer, countDownTimer;
    LinearLayout layout_skip, layout_bottom_exercise;
    SegmentedProgressBar segment_progress;

    /**
     * Filled once in onCreate and not changed afterwards; every lookup by pos, the segment count
     * and the size extra sent to ActivityResult use it.
     */
    List<ModelExercise> exerciseList;
    AdView ad_view;
    DataManager manager;

    /**
     * The exercise data must be non-empty, since index 0 is read for the ready screen. init has to
     * run before clickListeners and the countdown because both use the views it looks up, and the
     * countdown length comes from the COUNT_DOWN_TIME preference, 15 seconds by default.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_detail);
        exerciseList = new ArrayList<>();
        skip = 0;
        isSkipTimer = false;
        countDownTime = 0;
        isHorizontalTimer = false;

        tts = new TextToSpeech(getApplicationContext(), this);
        mediaPlayer = new MediaPlayer();
        preferences = getSharedPreferences(Constants.MY_PREF, Context.MODE_PRIVATE);
        manager = DataManager.getInstance(getApplicationContext());

        List<ModelExercise> categoryList = MainActivity.getExerciseData(this);
        // Each of the size iterations adds the entry at the index NoRepeatRandom returns for the
        // range 0 to size-1, so exerciseList ends with as many entries as categoryList.
        NoRepeatRandom noRepeatRandom = new NoRepeatRandom(0, categoryList.size() - 1);

        for (int i = 0; i < categoryList.size(); i++) {
            exerciseList.add(categoryList.get(noRepeatRandom.GetRandom()));
        }

        calendar = Calendar.getInstance();
        // date is the dd/MM/yyyy key stored with each history row the done button inserts; it is
        // computed once here, so a workout crossing midnight records the day it started.
        format = new SimpleDateFormat("dd/MM/yyyy");
        date = format.format(calendar.getTime());
        init();
        showBanner();
        clickListeners();
        // startTime is a 12-hour clock string such as 3:05 PM and is only logged.
        startTime = new SimpleDateFormat("h:mm a").format(new Date());
        Log.e("time1==", "" + startTime);

        count_down_val = preferences.getInt(Constants.COUNT_DOWN_TIME, 15);

        Glide.with(getApplicationContext()).asGif().load(Constants.ASSET_GIF_PATH + exerciseList.get(0).image + Constants.EXTENSION).into(img_ready);
        // Speech starts asynchronously and may not be ready yet, so onInit speaks the same phrase
        // again once initialization succeeds.
        speak(getResources().getString(R.string.readytogo) + exerciseList.get(0).name, false);
        tv_ready_exercise.setText(exerciseList.get(0).name);
        setCountDownTimer(count_down_val);

    }

    /**
     * Looks up every view this screen uses and loads the slide animations for the detail panel;
     * the view fields stay null until this runs, so it must come before anything that touches
     * them.
     */
    private void init() {

        animation_slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        animation_slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);

        layout_ready = findViewById(R.id.layout_ready);
        layout_ready_img = findViewById(R.id.layout_ready_img);
        layout_skip = findViewById(R.id.layout_skip);
        layout_progress = findViewById(R.id.layout_progress);
        layout_main = findViewById(R.id.layout_main);
        layout_dialog = findViewById(R.id.layout_dialog);
        layout_skip_dialog = findViewById(R.id.layout_skip_dialog);
        layout_horizontal_progress = findViewById(R.id.layout_horizontal_progress);

        tv_ready_timer = findViewById(R.id.tv_ready_timer);
        tv_ready_count_down = findViewById(R.id.tv_ready_count_down);
        layout_tv_count = findViewById(R.id.layout_tv_count);
        tv_ready_exercise = findViewById(R.id.tv_ready_exercise);
        tv_take_rest = findViewById(R.id.tv_take_rest);
        tv_skip_name = findViewById(R.id.tv_skip_name);
        tv_dialog_title = findViewById(R.id.tv_dialog_title);
        tv_dialog_des = findViewById(R.id.tv_dialog_des);
        tv_skip_time = findViewById(R.id.tv_skip_time);
        tv_horizontal_progress = findViewById(R.id.tv_horizontal_progress);
        tv_horizontal_exercise_name = findViewById(R.id.tv_horizontal_exercise_name);

        img_ready = findViewById(R.id.img_ready);
        img_dialog_main = findViewById(R.id.img_dialog_main);
        img_pause_horizontal = findViewById(R.id.img_pause_horizontal);
        img_skip_horizontal = findViewById(R.id.img_skip_horizontal);

        btn_back = findViewById(R.id.btn_back);
        btn_detail = findViewById(R.id.btn_detail);
        btn_speak = findViewById(R.id.btn_speak);
        btn_dialog_close = findViewById(R.id.btn_dialog_close);

        img_exercise = findViewById(R.id.img_exercise);
        btn_play = findViewById(R.id.btn_play);
        img_skip = findViewById(R.id.img_skip);

        tv_type = findViewById(R.id.tv_type);
        btn_ready_skip = findViewById(R.id.btn_ready_skip);
        btn_skip_timer = findViewById(R.id.skip_timer);
        progressBar = findViewById(R.id.progressBar);
        horizontal_progress = findViewById(R.id.horizontal_progress);
        segment_progress = findViewById(R.id.segment_progress);
        layout_bottom_exercise = findViewById(R.id.layout_bottom_exercise);

        tv_exercise = findViewById(R.id.tv_exercise);
        tv_ready_exercise = findViewById(R.id.tv_ready_exercise);

        btn_done = findViewById(R.id.btn_done);
        btn_next = findViewById(R.id.btn_next);
    }

    /**
     * id 1 plays the done sound and id 2 plays the whistle, each from a new player that replaces
     * the released previous one. Any other id reuses the current player instance. The sound only
     * plays while the isSound preference is true, which is its default.
     */
    public void playMediaPlayer(int id) {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (id == 1) {
            mediaPlayer.release();
            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.done);
        } else if (id == 2) {
            mediaPlayer.release();
            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.whistle);
        }
        if (preferences.getBoolean(Constants.isSound, true)) {
            Log.e("inSound1==", "true");
            mediaPlayer.start();
        }
    }

    /**
     * This callback only fires for configuration changes the activity is declared to handle
     * itself; it then keeps the banner in step with the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        checkOrientation(newConfig);

    }

    ImageView btn_done, btn_next;

    /**
     * Slides up the detail panel for the exercise at pos. During a rest pos already points at the
     * upcoming exercise, because setNextData advances it before setSkip runs.
     */
    public void showDetailDialog() {
        layout_dialog.setVisibility(View.VISIBLE);
        layout_dialog.startAnimation(animation_slide_up);
        tv_dialog_title.setText("" + exerciseList.get(pos).name);
        tv_dialog_des.setText(exerciseList.get(pos).description);
        Glide.with(getApplicationContext()).load(Constants.ASSET_GIF_PATH + exerciseList.get(pos).image + Constants.EXTENSION).into(img_dialog_main);
    }

    /**
     * Hides the banner in landscape and shows it in portrait; any other orientation value leaves
     * it unchanged. ad_view must already have been assigned by showBanner.
     */
    private void checkOrientation(Configuration config) {
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.e("orientation===", "landscape");
            ad_view.setVisibility(View.GONE);
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.e("orientation===", "portrait");
            ad_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs the exercise timer for pauseLength seconds, ticking once a second. btn_play is its only
     * caller here and passes pause_length, the seconds left when the previous run stopped, so the
     * timer resumes where it was cut off.
     */
    public void setProgressTimer(int pauseLength) {
        progress_timer = new CountDownTimer(pauseLength * 1000, 1000) {
            public void onTick(long millisUntilFinished) {

                tv_horizontal_progress.setText(formatTime(millisUntilFinished) + "/" + formatTime(progress_total * 1000));

                pause += 1;
                Log.e("progress==", "" + pauseLength);
                // The bar grows by one unit per tick, so each unit stands for one second.
                horizontal_progress.setProgress(horizontal_progress.getProgress() + 1);

                // Truncating division, so 2,999 ms left stores 2; values of 3 or less are spoken
                // as the last seconds.
                pause_length = (int) (millisUntilFinished / 1000);

                if (pause_length <= 3) {
                    speak(String.valueOf(pause_length), false);
                }

                isHorizontalTimer = true;
                isSkipTimer = false;

            }

            // Finishing advances exactly as the next button does, through setNextData(false).
            public void onFinish() {
                segment_progress.pause();
                // When the timer finishes the bar is set to progress_total, its assumed full value,
                // before moving to the next exercise.
                horizontal_progress.setProgress(progress_total);
                setNextData(false);
                progress_timer.cancel();
                // Cleared only after setNextData returns, so if that call reaches ContinueIntent,
                // cancelTimer there still sees the flag set and switches to the paused rest
                // screen.
                isHorizontalTimer = false;
            }
        };
        progress_timer.start();
    }

    /**
     * Formats a duration by treating it as a time after the epoch in GMT, which keeps the local
     * offset out of the result: 65,000 ms gives 01:05. Only minutes within an hour appear, so
     * 3,665,000 ms also gives 01:05.
     */
    public String formatTime(long millis) {
        final SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        return sdf.format(new Date(millis));
    }

    /**
     * Rebuilds what onPause and onStop tore down: the media player released by cancelTimer, an
     * interrupted ready or rest timer, the activity_time ticker and the interstitial.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Replaces whichever player is current, including one cancelTimer already released, so
        // later calls to it do not hit a released instance.
        mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        // Restarts the ready countdown only when onPause interrupted it mid-run, with the seconds
        // that were left, which each tick stores in countDownTime.
        if (isCountDown) {
            setCountDownTimer(countDownTime);
        }
        if (isSkipTimer) {
            Log.e("restSkip==", "" + resumeSkip);
            // skip counts rest ticks already seen, so a 30-second rest paused after 12 ticks
            // restarts with 18 seconds; skip is not reset, so the progress bar continues from 12
            // toward its max of 30.
            rest_val = preferences.getInt(Constants.REST_TIME, 30);
            rest_val = rest_val - skip;
            Log.e("restTime==", "" + rest_val);
            Log.e("restTime1==", "" + skip);

            setSkipTimer(rest_val);
        }
        // A new handler is made on every resume and adds one second to activity_time each second.
        // onPause removes its callbacks, so the count covers only time in the foreground.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity_time = activity_time + 1000;
                handler.postDelayed(this, 1000);
            }
        }, 1000);

        // True only between onPause and the next onResume; while it is set, setNextData starts
        // neither the ad nor the result screen when the last exercise ends.
        interstitialCanceled = false;
        if (getResources().getString(R.string.ADS_VISIBILITY).equals("YES")) {
            CallNewInsertial();
        }
    }

    /**
     * Loads a fresh ad into mInterstitialAd, which CallNewInsertial must have created first.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Creates and loads an interstitial only when the connection check passes; otherwise
     * mInterstitialAd keeps its value, which is null after any onPause, so setNextData falls back
     * to calling ContinueIntent directly.
     */
    private void CallNewInsertial() {
        cd = new ConnectionDetector(this);
        if (cd.isConnectingToInternet()) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.InterstitialAds));
            requestNewInterstitial();
            // Closing the ad is what continues to the result screen, so a shown ad takes the place
            // of the direct ContinueIntent call in setNextData.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    ContinueIntent();

                }
            });
        }
    }

    /**
     * Stops the timers and the activity_time ticker first, so the duration extra, in milliseconds,
     * no longer grows; then starts ActivityResult with it and the exercise count, and reuses the
     * same intent as the notification's tap target.
     */
    private void ContinueIntent() {
        cancelTimer();

        Intent intent = new Intent(getApplicationContext(), ActivityResult.class);
        intent.putExtra("duration", activity_time);
        intent.putExtra("size", exerciseList.size());
        startActivity(intent);

        showNotification(getApplicationContext(), intent);
    }

    /**
     * Shows the rest screen. With isResume true it is the paused state: no timer starts and the
     * play button resumes the exercise timer. With false it starts a new rest of REST_TIME
     * seconds, 30 by default, before the exercise now at pos.
     */
    public void setSkip(boolean isResume) {
        layout_main.setVisibility(View.GONE);
        layout_skip.setVisibility(View.VISIBLE);

        if (isResume) {
            layout_progress.setVisibility(View.GONE);
            btn_play.setVisibility(View.VISIBLE);
            tv_take_rest.setVisibility(View.GONE);

        } else {
            speak("take to rest",false);
            btn_play.setVisibility(View.GONE);
            tv_take_rest.setVisibility(View.VISIBLE);
            layout_progress.setVisibility(View.VISIBLE);

            rest_val = preferences.getInt(Constants.REST_TIME, 30);
            Log.e("restTime==", "" + rest_val);
            // skip counts rest ticks from zero for each new rest; it drives the progress bar,
            // whose max equals the rest length, and onResume subtracts it to find the seconds
            // left.
            skip=0;
            progressBar.setMax(rest_val);
            setSkipTimer(rest_val);
            speak("Next " + exerciseList.get(pos).name, true);
            // pos is zero-based, so the third of ten exercises reads 3/10 followed by its name.
            tv_skip_name.setText("" + (pos + 1) + "/" + (exerciseList.size()) + " " + exerciseList.get(pos).name);
            Glide.with(getApplicationContext()).load(Constants.ASSET_GIF_PATH + exerciseList.get(pos).image + Constants.EXTENSION).into(img_skip);
        }
    }

    /**
     * Advances through a rest to the next exercise, or ends the workout. With five exercises, pos
     * 0 to 3 move on and pos 4 ends it; finishing the exercise at pos marks pos+1 segments
     * complete, so one segment after the first.
     */
    public void setNextData(boolean isResume) {
        if (pos < exerciseList.size() - 1) {
            segment_progress.setCompletedSegments(pos + 1);
            pos++;
            setSkip(isResume);
        } else {

            Log.e("activityTime==", "" + activity_time);
            Log.e("startTime==", "" + startTime);
            Log.e("level==", "" + getLevel);
            // A loaded interstitial is shown and its close handler continues; without one the
            // result screen starts at once.
            if (!interstitialCanceled) {
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    ContinueIntent();
                }
            }
        }
    }

    /**
     * Shared teardown for onStop, onDestroy, back navigation and ContinueIntent: it stops the
     * ready and rest timers, releases the player and removes the activity_time ticker. A running
     * exercise timer is stopped and the paused rest screen shown, so btn_play can resume from
     * pause_length.
     */
    public void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (skipTimer != null) {
            skipTimer.cancel();
        }
        if (isHorizontalTimer) {
            progress_timer.cancel();
            setSkip(true);
        }
        mediaPlayer.release();
        // handler is created in onResume, so this relies on onResume having run before teardown.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * An open detail panel is closed first. Otherwise everything stops and MainActivity is
     * started; super is not called, so this activity is not finished here.
     */
    @Override
    public void onBackPressed() {
        if (layout_dialog.getVisibility() == View.VISIBLE) {
            btn_dialog_close.performClick();
        } else {
            cancelTimer();
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Stopping the activity ends every timer, so a running exercise is left on the paused screen
     * that btn_play restarts.
     */
    @Override
    protected void onStop() {
        cancelTimer();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        cancelTimer();
        // Releases the speech engine created in onCreate; speak must not be used after this.
        tts.shutdown();
        super.onDestroy();
    }

    /**
     * Wires the buttons to the flow methods. The segment bar gets one segment per exercise, so
     * this must run after exerciseList is filled.
     */
    private void clickListeners() {

        segment_progress.setSegmentCount(exerciseList.size());
        segment_progress.setFillColor(getApplicationContext().getResources().getColor(R.color.yellow));

        btn_ready_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideReadyView();
                // Skipping the ready phase takes the same path as its countdown finishing:
                // hideReadyView, then setExerciseData at pos, which is 0 here.
                setExerciseData(pos);
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Done plays the done sound and writes a history row for today's date and this exercise's
        // id before advancing; next advances without recording anything.
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playMediaPlayer(1);
                manager.open();
                manager.insertHistory(date, exerciseList.get(pos).id);
                manager.close();
                setNextData(false);
            }
        });

        btn_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_dialog.startAnimation(animation_slide_down);
                layout_dialog.setVisibility(View.GONE);
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setNextData(false);
            }
        });
        btn_skip_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the rest early. Clearing isSkipTimer stops onResume from restarting the
                // cancelled rest timer; then the whistle plays and the exercise at pos is shown,
                // as when the rest timer runs out.
                skipTimer.cancel();
                isSkipTimer = false;
                playMediaPlayer(2);
                Log.e("mp2==",""+mediaPlayer.isPlaying());
                setExerciseData(pos);
            }
        });

        // Leaves the paused screen and restarts the exercise timer with the seconds that were left
        // when it stopped.
        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_skip.setVisibility(View.GONE);
                layout_main.setVisibility(View.VISIBLE);
                Log.e("pauseLength===", "" + pause_length);
                setProgressTimer(pause_length);
            }
        });

        btn_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDetailDialog();
            }
        });

        btn_speak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showVoiceDialog(ActivityExerciseDetail.this);
            }
        });


        // Tapping the upcoming exercise on the rest screen opens its detail panel.
        layout_skip_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDetailDialog();
            }
        });
    }

    /**
     * Assigns ad_view, which checkOrientation needs, whether or not ads are on; a banner is loaded
     * only when the ADS_VISIBILITY resource string equals YES.
     */
    private void showBanner() {
        ad_view = findViewById(R.id.ad_view);
        if (getResources().getString(R.string.ADS_VISIBILITY).equals("YES")) {
            AdRequest adRequest = new AdRequest.Builder().build();
            ad_view.loadAd(adRequest);
        }
    }

    /**
     * countDown is in seconds. When it finishes, the ready view is hidden and the first exercise
     * shown.
     */
    public void setCountDownTimer(int countDown) {
        countDownTimer = new CountDownTimer(countDown * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.e("time==", "" + millisUntilFinished);

                // Saved each tick together with isCountDown so onResume can restart the countdown
                // from the seconds left after onPause cancelled it.
                countDownTime = (int) (millisUntilFinished / 1000);
                isCountDown = true;
                // Splits the remaining time into minutes and seconds: 75,000 ms gives 1 and 15,
                // shown as 01:15.
                int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - (int) TimeUnit.MINUTES.toSeconds(minutes);

                String min = placeZeroIfNeed(minutes);
                String sec = placeZeroIfNeed(seconds);
                tv_ready_timer.setText(min + ":" + sec);
                long counter = millisUntilFinished / 1000;
                // Values of 3 or less are spoken and also shown in the large counter.
                if (counter <= 3) {
                    String val = String.valueOf(counter);
                    speak(val, false);
                    layout_tv_count.setVisibility(View.VISIBLE);
                    tv_ready_count_down.setText(val);
                }
            }

            @Override
            public void onFinish() {
                Log.e("inFinish==", "true");
                // Clearing the flag keeps onResume from starting a finished countdown again.
                countDownTime = 0;
                isCountDown = false;
                hideReadyView();
                setExerciseData(pos);
            }
        }.start();
    }

    /**
     * Counts a rest of rest seconds, once a second. Any earlier rest timer is cancelled first, so
     * only the newest one drives skip and the progress bar; its end plays the whistle and shows
     * the exercise at pos, which setNextData already advanced.
     */
    public void setSkipTimer(int rest) {
        if (skipTimer != null) {
            skipTimer.cancel();
        }
        skipTimer = new CountDownTimer(rest * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                skip = skip + 1;
                int count = (int) (millisUntilFinished / 1000);
                Log.e("skip1==", "" + count);
                Log.e("skip==", "" + count);

                Log.e("mp1==",""+mediaPlayer.isPlaying());
                tv_skip_time.setText("" + count);
                progressBar.setProgress(skip);
                // Set on every tick, so onPause leaves it true and onResume restarts the rest;
                // isHorizontalTimer is cleared because the exercise timer does not run during a
                // rest.
                isSkipTimer = true;
                isHorizontalTimer = false;
                // resumeSkip keeps the seconds left but is only logged; onResume works out the
                // remaining rest from skip instead.
                resumeSkip = count;
            }

            public void onFinish() {
                isSkipTimer = false;
                playMediaPlayer(2);
                setExerciseData(pos);
            }
        };
        skipTimer.start();
    }

    /**
     * Cancels the ready and rest timers but leaves their flags set, so onResume restarts whichever
     * was running; the exercise timer is left for onStop. It also drops the interstitial and stops
     * the activity_time ticker.
     */
    @Override
    protected void onPause() {
        if (skipTimer != null) {
            Log.e("isSkip==", "true");
            skipTimer.cancel();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        mInterstitialAd = null;
        interstitialCanceled = true;
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    /**
     * Pads to two digits for the clock text: 5 gives 05 and 12 stays 12.
     */
    public static String placeZeroIfNeed(int number) {
        return (number >= 10) ? Integer.toString(number) : String.format("0%s", Integer.toString(number));
    }

    ImageView img_exercise;


    /**
     * Ends the ready phase. countDownTimer must already exist, which onCreate ensures, and it is
     * cancelled because the ready skip button can call this while the countdown still runs.
     */
    public void hideReadyView() {
        countDownTimer.cancel();
        isCountDown = false;
        activity_time = 0;
        layout_ready.setVisibility(View.GONE);
        layout_ready_img.setVisibility(View.GONE);
        tv_ready_timer.setVisibility(View.GONE);
        img_exercise.setVisibility(View.VISIBLE);
    }

    /**
     * Posts the completion notification, whose tap opens intent through a TaskStackBuilder. The id
     * is always 1, so a later completion replaces the earlier one, and request code 0 with
     * FLAG_UPDATE_CURRENT refreshes the extras of an existing pending intent.
     */
    public void showNotification(Context context, Intent intent) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

        // Stays 0 below API 24; the channel that uses it is only created on API 26 and above,
        // where it is IMPORTANCE_HIGH.
        int importance = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            importance = NotificationManager.IMPORTANCE_HIGH;//Set the importance level
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "channel-01";
            String channelName = "Channel Name";
            NotificationChannel
                    notificationChannel = new NotificationChannel(channelId, channelName, importance);

            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        // The builder uses the same channel id string as the channel created above, and
        // auto-cancel removes the notification once it is tapped.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "channel-01")
                .setSmallIcon(R.mipmap.ic_launcher).setContentTitle(getResources().getString(R.string.congrats))
                .setContentText(getResources().getString(R.string.done_workout)).setAutoCancel(true);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(intent);

        PendingIntent
                resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        mNotificationManager.notify(1, mBuilder.build());
    }

    /**
     * Static so any activity can open it. switch_mute edits isMute, which speak checks before
     * talking, and switch_tts edits isSound, which playMediaPlayer checks before playing; both
     * default to true and are written only when OK is pressed.
     */
    public static void showVoiceDialog(final Activity activity) {
        final SharedPreferences pref = activity.getSharedPreferences(Constants.MY_PREF, Context.MODE_PRIVATE);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        builder.setTitle(activity.getResources().getString(R.string.sound_opt));

        LayoutInflater lf = LayoutInflater.from(activity.getApplicationContext());
        View view = lf.inflate(R.layout.dialog_sound_option, null);

        builder.setView(view);

        final Switch switch_mute = view.findViewById(R.id.switch_mute);
        final Switch switch_tts = view.findViewById(R.id.switch_tts);

        switch_mute.setChecked(pref.getBoolean(Constants.isMute, true));
        switch_tts.setChecked(pref.getBoolean(Constants.isSound, true));

        builder.setPositiveButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                SharedPreferences.Editor editor = activity.getSharedPreferences(Constants.MY_PREF, Context.MODE_PRIVATE).edit();
                editor.putBoolean(Constants.isMute, switch_mute.isChecked());
                editor.putBoolean(Constants.isSound, switch_tts.isChecked());
                editor.apply();
                dialogInterface.dismiss();
            }
        });

        builder.setNegativeButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * The pos parameter hides the field, and each caller here passes the field. It switches from
     * the ready or rest screen to the exercise screen, then speaks the name and the repetition
     * text for the stored level.
     */
    public void setExerciseData(int pos) {
        Log.e("mps==",""+(mediaPlayer.isPlaying()));

        layout_skip.setVisibility(View.GONE);
        if (layout_dialog.getVisibility() == View.VISIBLE) {
            layout_dialog.setVisibility(View.GONE);
        }
        if (layout_main.getVisibility() == View.GONE) {
            layout_main.setVisibility(View.VISIBLE);
        }
        speak(exerciseList.get(pos).name, true);
        layout_horizontal_progress.setVisibility(View.GONE);
        layout_bottom_exercise.setVisibility(View.VISIBLE);
        // A missing LEVEL_TYPE is stored as the easy string first, so getLev below is never null.
        if (preferences.getString(Constants.LEVEL_TYPE, null) == null) {

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(Constants.LEVEL_TYPE, getResources().getString(R.string.easy));
            editor.apply();
        }
        String getLev = preferences.getString(Constants.LEVEL_TYPE, null);
        // The stored level is compared with the localized easy, medium and defficult strings; a
        // value matching none leaves tv_type with its previous text, which is then spoken.
        if (getLev.equals(getResources().getString(R.string.easy))) {
            tv_type.setText("" + exerciseList.get(pos).easy);
        } else if (getLev.equals(getResources().getString(R.string.medium))) {
            tv_type.setText("" + exerciseList.get(pos).medium);
        } else if (getLev.equals(getResources().getString(R.string.defficult))) {
            tv_type.setText("" + exerciseList.get(pos).difficulty);
        }
        speak(tv_type.getText().toString(), true);

        Glide.with(getApplicationContext()).asGif().load(Constants.ASSET_GIF_PATH + exerciseList.get(pos).image + Constants.EXTENSION).into(img_exercise);
        tv_exercise.setText("" + exerciseList.get(pos).name);
    }

    /**
     * Called when the engine started in onCreate is ready. English is requested and an unavailable
     * language is only logged; on success the ready phrase is spoken again.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(Locale.ENGLISH);
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("tts===", "not supported");
            }
            speak(getResources().getString(R.string.readytogo) + exerciseList.get(0).name, false);
        }
    }

    /**
     * Speaks only while the isMute preference is true, its default. QUEUE_FLUSH drops anything
     * still queued or speaking, so each call replaces the previous announcement; with isDelay the
     * call waits one second on a new Handler.
     */
    public void speak(final String val, boolean isDelay) {
        Log.e("speak==", "" + val);
        if (preferences.getBoolean(Constants.isMute, true)) {
            Log.e("speak1==", "" + val);
            if (isDelay) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tts.speak(val, TextToSpeech.QUEUE_FLUSH, null);
                    }
                }, 1000);

            } else {
                tts.speak(val, TextToSpeech.QUEUE_FLUSH, null);
            }
        }
    }
}
