/*
 * Starts the result screen with a chosen duration and exercise count and checks the text it shows.
 */
package com.NorroRen.HowToLoseFaceFat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityResultTest {

    @Test
    public void showsTheWorkoutTimeAndTheNumberOfExercises() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityResult.class)
                .putExtra("duration", 75000L).putExtra("size", 5);
        ActivityResult result = Robolectric.buildActivity(ActivityResult.class, intent).setup().get();
        // 75 000 ms gives 75000 / 60000 = 1 minute and 75000 / 1000 % 60 = 15 seconds, each padded
        // to two digits: 01:15.
        assertEquals("01:15", ((TextView) result.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("5", ((TextView) result.findViewById(R.id.tv_size)).getText().toString());
    }
}
