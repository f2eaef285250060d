/*
 * Starts the workout from the home screen and turns the bundled exercise list into model objects.
 * onCreate only wires the start control to open ActivityExerciseDetail. getExerciseData is static
 * and needs only a Context to reach the assets, so any screen can call it. It builds a new list on
 * every call and returns either every entry or nothing.
 */
package com.NorroRen.HowToLoseFaceFat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.NorroRen.HowToLoseFaceFat.model.ModelExercise;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Home screen: its start control opens the workout.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, ActivityExerciseDetail.class));
            }
        });
    }

    /**
     * The exercises of assets/exercises.json, a JSON array of objects with ModelExercise's fields.
     */
    public static List<ModelExercise> getExerciseData(Context context) {
        List<ModelExercise> list = new ArrayList<>();
        // Try-with-resources closes the asset stream even when parsing throws part way through.
        try (InputStream in = context.getAssets().open("exercises.json")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token and the file is parsed as a single JSON text; an empty file
            // makes next() throw NoSuchElementException rather than JSONException.
            JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                ModelExercise exercise = new ModelExercise();
                // getInt and getString throw JSONException when a key is missing, so one
                // incomplete object fails the whole read rather than being skipped.
                exercise.id = object.getInt("id");
                exercise.name = object.getString("name");
                exercise.description = object.getString("description");
                exercise.image = object.getString("image");
                exercise.easy = object.getString("easy");
                exercise.medium = object.getString("medium");
                exercise.difficulty = object.getString("difficulty");
                list.add(exercise);
            }
        } catch (IOException | JSONException e) {
            // A read or parse failure becomes an unchecked exception that keeps the cause, so
            // callers need no try block and never receive a partial list.
            throw new IllegalStateException("assets/exercises.json cannot be read", e);
        }
        return list;
    }
}
