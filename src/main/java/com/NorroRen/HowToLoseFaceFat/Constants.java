package com.NorroRen.HowToLoseFaceFat;

/**
 * The preferences file with its keys, and where the exercise pictures are.
 */
public class Constants {

    public static final String MY_PREF = "my_pref";

    /** Seconds of the ready countdown (int, 15 when unset). */
    public static final String COUNT_DOWN_TIME = "count_down_time";
    /** Seconds of the rest between exercises (int, 30 when unset). */
    public static final String REST_TIME = "rest_time";
    /** The repetition level: the easy, medium or defficult string. */
    public static final String LEVEL_TYPE = "level_type";
    /** Sound effects on (boolean, true when unset). */
    public static final String isSound = "isSound";
    /** Spoken cues on (boolean, true when unset). */
    public static final String isMute = "isMute";

    public static final String ASSET_GIF_PATH = "file:///android_asset/exercises/";
    public static final String EXTENSION = ".gif";
}
