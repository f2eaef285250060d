package com.NorroRen.HowToLoseFaceFat.model;

/**
 * One exercise of the list that MainActivity.getExerciseData reads. image names its picture under
 * Constants.ASSET_GIF_PATH; easy, medium and difficulty are the repetition texts of each level.
 */
public class ModelExercise {
    /**
     * This id is the value stored as exercise_id in the history table.
     */
    public int id;
    public String name, description, image, easy, medium, difficulty;
}
