/*
 * Runs the real start-up path with native graphics, so views draw into real bitmaps. One test
 * finds the launcher activity through the package manager, opens the workout from its start
 * control, waits for the first picture and saves a PNG of each screen. The other checks that the
 * exercise list has five entries and that each names a picture present in the assets.
 */
package com.NorroRen.HowToLoseFaceFat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.NorroRen.HowToLoseFaceFat.model.ModelExercise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /** The start command: the launcher's screen, its start control, a PNG of each screen in target/. */
    @Test
    public void startControlOpensTheWorkout() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, so the test follows
        // whichever activity is declared there.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        save(home, "home");

        home.findViewById(R.id.btn_start).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityExerciseDetail.class.getName(), started.getComponent().getClassName());
        // Building from the captured intent starts the workout with exactly what the home screen
        // sent.
        ActivityExerciseDetail workout = Robolectric.buildActivity(ActivityExerciseDetail.class, started).setup().get();
        // Waiting for the picture makes the snapshot show the loaded image rather than an empty
        // view.
        awaitPicture(workout.img_ready);
        assertEquals(workout.exerciseList.get(0).name, workout.tv_ready_exercise.getText().toString());
        save(workout, "workout");
    }

    @Test
    public void exerciseListShipsWithAPictureForEachExercise() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<ModelExercise> exercises = MainActivity.getExerciseData(context);
        assertEquals(5, exercises.size());
        for (ModelExercise exercise : exercises) {
            String picture = Constants.ASSET_GIF_PATH.replace("file:///android_asset/", "") + exercise.image + Constants.EXTENSION;
            // open throws IOException when the picture is missing; closing at once only releases
            // the stream.
            context.getAssets().open(picture).close();
        }
    }

    /** Glide decodes on its own threads: runs the main looper until the picture arrives. */
    static void awaitPicture(ImageView view) throws InterruptedException {
        // At most 200 rounds of 10 ms each, about two seconds, before the assertion below fails.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(view.getDrawable());
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
