package com.NorroRen.HowToLoseFaceFat.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Draws the numbers of [min, max], both ends included, in random order, each one once.
 */
public class NoRepeatRandom {

    private final List<Integer> numbers = new ArrayList<>();

    public NoRepeatRandom(int min, int max) {
        // When min is greater than max, the list stays empty.
        for (int i = min; i <= max; i++) {
            numbers.add(i);
        }
        Collections.shuffle(numbers);
    }

    /** The next number not drawn before. */
    public int GetRandom() {
        // Taking from the end avoids shifting the list. Once every number is drawn, remove(-1)
        // throws IndexOutOfBoundsException.
        return numbers.remove(numbers.size() - 1);
    }
}
