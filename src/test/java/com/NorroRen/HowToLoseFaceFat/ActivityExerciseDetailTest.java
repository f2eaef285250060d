/*
 * Drives ActivityExerciseDetail under Robolectric through a whole workout: the ready countdown, an
 * exercise, the rest, and the result screen. Each test starts with a fresh DataManager singleton
 * and media sources that report 100 s. The helpers move the main looper's clock forward, read the
 * spoken cues and the playing sound, and pause and stop then restart and resume the activity to
 * mimic leaving the screen. The timings assume unset preferences: a 15-second countdown, a
 * 30-second rest and the easy level.
 */
package com.NorroRen.HowToLoseFaceFat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import com.NorroRen.HowToLoseFaceFat.data.DataManager;
import com.NorroRen.HowToLoseFaceFat.model.ModelExercise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityExerciseDetailTest {

    private ActivityController<ActivityExerciseDetail> controller;
    private ActivityExerciseDetail activity;

    @Before
    public void startWorkout() {
        // Every source reports 100 000 ms with no preparation delay, so a sound stays in the
        // started state long enough for playedSound to see it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100_000, 0));
        // The singleton would otherwise outlive the test and keep a helper built for the previous
        // test's application.
        ReflectionHelpers.setStaticField(DataManager.class, "instance", null);
        // setup() runs create, start and resume, so the ready countdown is already ticking when a
        // test begins.
        controller = Robolectric.buildActivity(ActivityExerciseDetail.class).setup();
        activity = controller.get();
    }

    private void idle(int seconds) {
        // Runs every message and timer tick due in the given span of simulated time; idle(0) runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    private String name(int index) {
        return activity.exerciseList.get(index).name;
    }

    private List<String> spoken() {
        return shadowOf(activity.tts).getSpokenTextList();
    }

    private int playedSound() {
        // Gives the raw resource id only while the player is started, so a sound that was stopped,
        // released or never started reads as 0.
        return shadowOf(activity.mediaPlayer).getState() == ShadowMediaPlayer.State.STARTED
                ? shadowOf(activity.mediaPlayer).getSourceResId() : 0;
    }

    private void leaveFor(int seconds) {
        // Between pause-stop and restart-resume the given seconds pass with the screen hidden,
        // which lets tests compare timers before and after.
        controller.pause().stop();
        idle(seconds);
        controller.restart().resume();
    }

    @Test
    public void readyCountdownSpeaksThenShowsTheFirstExercise() {
        assertEquals(name(0), activity.tv_ready_exercise.getText().toString());
        assertTrue(spoken().contains("Ready to go " + name(0)));
        // With a 15-second countdown, 5 s in leaves 10 seconds; the pattern also accepts 09 in
        // case the tick on the boundary has already run.
        idle(5);
        assertTrue(activity.tv_ready_timer.getText().toString().matches("00:(09|10)"));
        // At 12 s three seconds remain, so the final count overlay shows and "3" is spoken.
        idle(7);
        assertTrue(shown(activity.layout_tv_count));
        assertTrue(spoken().contains("3"));
        // At 14 s the ready layout is still up; the first exercise replaces it at 15 s.
        idle(2);
        assertTrue(shown(activity.layout_ready));
        idle(1);
        assertFalse(shown(activity.layout_ready));
        assertEquals(name(0), activity.tv_exercise.getText().toString());
    }

    @Test
    public void skipShowsTheFirstExerciseAtOnce() {
        idle(1);
        activity.btn_ready_skip.performClick();
        assertFalse(shown(activity.layout_ready));
        assertTrue(shown(activity.img_exercise));
        assertEquals(name(0), activity.tv_exercise.getText().toString());
        // One second away and then 20 s of idling give exactly 20 000 ms of activity_time, so the
        // hidden second is not counted.
        leaveFor(1);
        idle(20);
        assertEquals(20_000, ActivityExerciseDetail.activity_time);
    }

    @Test
    public void exerciseShowsTheRepetitionsOfTheStoredLevel() {
        activity.btn_ready_skip.performClick();
        ModelExercise first = activity.exerciseList.get(0);
        assertEquals(first.easy, activity.tv_type.getText().toString());
        // Unset preferences have been filled with the easy string by this point.
        assertEquals(activity.getString(R.string.easy), activity.preferences.getString(Constants.LEVEL_TYPE, null));
        activity.preferences.edit().putString(Constants.LEVEL_TYPE, activity.getString(R.string.medium)).apply();
        // setExerciseData reads the level again on each call, so a changed preference shows at
        // once.
        activity.setExerciseData(0);
        assertEquals(first.medium, activity.tv_type.getText().toString());
        activity.preferences.edit().putString(Constants.LEVEL_TYPE, activity.getString(R.string.defficult)).apply();
        activity.setExerciseData(0);
        assertEquals(first.difficulty, activity.tv_type.getText().toString());
    }

    @Test
    public void doneRecordsTheExerciseAndStartsARest() {
        activity.btn_ready_skip.performClick();
        MediaPlayer before = activity.mediaPlayer;
        activity.btn_done.performClick();
        assertEquals(R.raw.done, playedSound());
        // END means the earlier player was released, so each sound gets a new MediaPlayer.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());
        assertTrue(shown(activity.tv_take_rest));
        String path = activity.getDatabasePath("workout.db").getPath();
        // Reads the file directly, read-only, to check what Done stored without going through
        // DataManager.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor row = db.rawQuery("SELECT date, exercise_id FROM history", null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            // The date is stored as today's dd/MM/yyyy text, not as a timestamp.
            assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), row.getString(0));
            assertEquals(activity.exerciseList.get(0).id, row.getInt(1));
        }
    }

    @Test
    public void nextStartsARestWithoutRecording() {
        activity.btn_ready_skip.performClick();
        activity.btn_next.performClick();
        assertTrue(shown(activity.tv_take_rest));
        // Next records nothing; the database file does not even exist afterwards.
        assertFalse(activity.getDatabasePath("workout.db").exists());
    }

    @Test
    public void restPreviewsTheNextExerciseAndWhistlesAtZero() {
        activity.btn_ready_skip.performClick();
        activity.btn_next.performClick();
        // The preview counts from one: after the first exercise it reads "2/size name".
        assertEquals("2/" + activity.exerciseList.size() + " " + name(1), activity.tv_skip_name.getText().toString());
        assertEquals(30, activity.progressBar.getMax());
        // Ten seconds into the 30-second rest the next name has been spoken, the label shows 20
        // left and the bar has reached 11 of 30.
        idle(10);
        assertTrue(spoken().contains("Next " + name(1)));
        assertEquals("20", activity.tv_skip_time.getText().toString());
        assertEquals(11, activity.progressBar.getProgress());
        // At 30 s the whistle plays and the rest gives way to the second exercise.
        idle(20);
        assertEquals(R.raw.whistle, playedSound());
        assertFalse(shown(activity.layout_skip));
        assertEquals(name(1), activity.tv_exercise.getText().toString());
    }

    @Test
    public void skippingTheRestWhistlesAndShowsTheNextExercise() {
        activity.btn_ready_skip.performClick();
        activity.btn_next.performClick();
        idle(1);
        activity.btn_skip_timer.performClick();
        assertEquals(R.raw.whistle, playedSound());
        assertFalse(shown(activity.layout_skip));
        assertEquals(name(1), activity.tv_exercise.getText().toString());
        leaveFor(1);
        // Sounds last 100 s here, so 0 after 30 more seconds means no whistle is playing and the
        // skipped rest's timer did not fire later.
        idle(30);
        assertEquals(0, playedSound());
    }

    @Test
    public void segmentsFillAsExercisesAreFinished() {
        // The bar keeps its counts in private fields with no getters, so they are read by
        // reflection.
        assertEquals(activity.exerciseList.size(), (int) ReflectionHelpers.getField(activity.segment_progress, "segmentCount"));
        activity.btn_ready_skip.performClick();
        activity.btn_next.performClick();
        // An exercise left with Next still fills a segment.
        assertEquals(1, (int) ReflectionHelpers.getField(activity.segment_progress, "completedSegments"));
    }

    @Test
    public void detailsOpenFromInfoOrTheRestPreviewAndClose() {
        activity.btn_ready_skip.performClick();
        activity.btn_detail.performClick();
        assertTrue(shown(activity.layout_dialog));
        assertEquals(name(0), activity.tv_dialog_title.getText().toString());
        assertEquals(activity.exerciseList.get(0).description, activity.tv_dialog_des.getText().toString());
        activity.btn_dialog_close.performClick();
        assertFalse(shown(activity.layout_dialog));

        activity.btn_next.performClick();
        // Tapping the rest preview opens the details of the upcoming exercise, not of the one just
        // finished.
        activity.layout_skip_dialog.performClick();
        assertEquals(name(1), activity.tv_dialog_title.getText().toString());
        // Back closes an open details panel instead of leaving the screen, so no activity is
        // started.
        activity.onBackPressed();
        assertFalse(shown(activity.layout_dialog));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void soundOptionsOkSavesCancelDropsAndCuesObeyThem() {
        activity.btn_speak.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((Switch) dialog.findViewById(R.id.switch_mute)).setChecked(false);
        ((Switch) dialog.findViewById(R.id.switch_tts)).setChecked(false);
        // OK stores both switches; idle(0) then runs the dismissal that was posted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        activity.btn_speak.performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(((Switch) dialog.findViewById(R.id.switch_mute)).isChecked());
        ((Switch) dialog.findViewById(R.id.switch_mute)).setChecked(true);
        // Cancel discards the switch turned back on, so the stored choice stays off.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);

        int cues = spoken().size();
        // With both switches off, skipping and finishing an exercise add no spoken cue and start
        // no sound.
        activity.btn_ready_skip.performClick();
        activity.btn_done.performClick();
        idle(2);
        assertEquals(cues, spoken().size());
        assertEquals(0, playedSound());
    }

    @Test
    public void backLeavesForHomeWithTimersStopped() {
        idle(5);
        activity.btn_back.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        long time = ActivityExerciseDetail.activity_time;
        // Twenty seconds would outlast the 15-second countdown, so a ready layout still shown and
        // an unchanged activity_time mean Back stopped both.
        idle(20);
        assertTrue(shown(activity.layout_ready));
        assertEquals(time, ActivityExerciseDetail.activity_time);
        controller.pause().stop().destroy();
        // Destroying the activity shuts down its text-to-speech engine.
        assertTrue(shadowOf(activity.tts).isShutdown());
    }

    @Test
    public void finishingOpensTheResultWithTheWorkoutTimeAndANotification() {
        idle(5);
        activity.btn_ready_skip.performClick();
        // For each exercise but the last, Next and then skipping the rest, so the last exercise is
        // on screen with no time spent.
        for (int i = 1; i < activity.exerciseList.size(); i++) {
            activity.btn_next.performClick();
            activity.btn_skip_timer.performClick();
        }
        idle(3);
        activity.btn_done.performClick();
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityResult.class.getName(), result.getComponent().getClassName());
        // Only the 3 s on the last exercise count: the 5 s of countdown and the skipped steps add
        // nothing, giving 3000 ms.
        assertEquals(3000, result.getLongExtra("duration", -1));
        assertEquals(activity.exerciseList.size(), result.getIntExtra("size", -1));
        Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        // The notification's content intent opens the same result screen.
        assertEquals(ActivityResult.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void leavingMidCountdownGoesOnFromTheSecondsLeft() {
        idle(5);
        // Five seconds into the countdown leaves 10; the 30 s away are not counted, so it ends
        // between 8 s and 10 s after the return.
        leaveFor(30);
        idle(8);
        assertTrue(shown(activity.layout_ready));
        idle(2);
        assertFalse(shown(activity.layout_ready));
    }

    @Test
    public void leavingMidRestGoesOnFromTheSecondsLeftAndStopsWorkoutTime() {
        activity.btn_ready_skip.performClick();
        activity.btn_next.performClick();
        idle(10);
        long time = ActivityExerciseDetail.activity_time;
        // Ten seconds into the rest, 60 s away leave activity_time unchanged.
        controller.pause().stop();
        idle(60);
        assertEquals(time, ActivityExerciseDetail.activity_time);
        controller.restart().resume();
        // The 20 rest seconds left run out between 15 s and 20 s after the return, and then the
        // second exercise shows.
        idle(15);
        assertTrue(shown(activity.layout_skip));
        idle(5);
        assertFalse(shown(activity.layout_skip));
        assertEquals(name(1), activity.tv_exercise.getText().toString());
    }

    @Test
    public void exerciseTimerCountsDownPausesToPlayAndResumes() {
        activity.btn_ready_skip.performClick();
        // A 5-second exercise timer: after 2 s the bar shows 3 and "3" is spoken.
        activity.setProgressTimer(5);
        idle(2);
        assertEquals(3, activity.horizontal_progress.getProgress());
        assertTrue(spoken().contains("3"));
        leaveFor(10);
        // Leaving pauses the exercise and offers the play button instead of resuming on its own.
        assertTrue(shown(activity.btn_play));
        activity.btn_play.performClick();
        assertTrue(shown(activity.layout_main));
        // The 3 remaining seconds finish after play, with "1" spoken and the rest starting.
        idle(3);
        assertTrue(spoken().contains("1"));
        assertTrue(shown(activity.tv_take_rest));
    }

    @Test
    public void adsAreRequestedOnlineAndTheBannerHidesInLandscape() {
        assertNotNull(ReflectionHelpers.getField(activity, "mInterstitialAd"));
        // With no active network, the next resume drops the interstitial rather than requesting
        // one.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        controller.pause().resume();
        assertNull(ReflectionHelpers.getField(activity, "mInterstitialAd"));
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(View.GONE, activity.ad_view.getVisibility());
        // The same instance after the change shows the activity handles rotation itself instead of
        // being recreated.
        assertTrue(activity == controller.get());
    }
}
