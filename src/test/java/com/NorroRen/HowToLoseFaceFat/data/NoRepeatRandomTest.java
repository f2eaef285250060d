/*
 * Draws five times from the five numbers 3 to 7; the drawn set equals the whole range only if no
 * number came up twice.
 */
package com.NorroRen.HowToLoseFaceFat.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

public class NoRepeatRandomTest {

    @Test
    public void drawsEveryNumberOfTheRangeOnce() {
        NoRepeatRandom random = new NoRepeatRandom(3, 7);
        Set<Integer> drawn = new TreeSet<>();
        for (int i = 0; i < 5; i++) {
            drawn.add(random.GetRandom());
        }
        assertEquals(new TreeSet<>(Arrays.asList(3, 4, 5, 6, 7)), drawn);
    }
}
