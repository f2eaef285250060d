package com.NorroRen.HowToLoseFaceFat;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shown when a workout ends: its time (the extra duration, in milliseconds) and how many
 * exercises it had (the extra size).
 */
public class ActivityResult extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        // A missing duration gives 0, which shows as 00:00.
        long duration = getIntent().getLongExtra("duration", 0);
        TextView tv_time = findViewById(R.id.tv_time);
        TextView tv_size = findViewById(R.id.tv_size);
        // 75000 ms gives 75000 / 60000 = 1 minute and 75000 / 1000 % 60 = 15 seconds, so 01:15.
        // Minutes are not capped at 60.
        tv_time.setText(ActivityExerciseDetail.placeZeroIfNeed((int) (duration / 60000)) + ":"
                + ActivityExerciseDetail.placeZeroIfNeed((int) (duration / 1000 % 60)));
        tv_size.setText(String.valueOf(getIntent().getIntExtra("size", 0)));
    }
}
