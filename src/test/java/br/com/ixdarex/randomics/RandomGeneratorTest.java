/*
 * Calls RandomGenerator directly, with no activity, to test the rules the UI draws depend on.
 * These are inclusive integer and letter ranges, counts capped to the range size without repeats,
 * each die kind's range, password classes and comma-list splitting. The generator comes from
 * getInstance with the Robolectric application.
 */
package br.com.ixdarex.randomics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import br.com.ixdarex.randomics.generator.RandomGenerator;

/** The rules of RandomGenerator that the draws rest on. */
@RunWith(RobolectricTestRunner.class)
public class RandomGeneratorTest {

    private final RandomGenerator generator = RandomGenerator.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void intRangesAreInclusiveAndCappedWithoutRepeats() {
        // 1 to 3 asking for 3 without repeats must give each value once.
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3)), new HashSet<>(generator.getIntRange(1, 3, 3, false)));
        List<Integer> upTo = generator.getIntUpTo(4, 10, false);
        // getIntUpTo(4, 10, false) draws from 0 to 4, so the 10 asked for is capped at the 5
        // values there are.
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 2, 3, 4)), new HashSet<>(upTo));
        assertEquals(5, upTo.size());
        List<Integer> repeated = generator.getIntUpTo(4, 10, true);
        assertEquals(10, repeated.size());
        for (int n : repeated) assertTrue(n >= 0 && n <= 4);
    }

    @Test
    public void charRangesFollowTheAlphabetAndAreCappedWithoutRepeats() {
        List<Character> letters = generator.getCharRange('X', 'Z', 5, false);
        assertEquals(new HashSet<>(Arrays.asList('X', 'Y', 'Z')), new HashSet<>(letters));
        assertEquals(3, letters.size());
        // The selection text must equal charsToString of the letters just drawn.
        assertEquals(generator.charsToString(letters), generator.getCharSelectionText());
    }

    @Test
    public void eachDieKindRollsInItsRange() {
        // One row per die kind: kind 4 gives tens from 0 to 90, and the others give 1 to N. 500
        // rolls are expected to reach both ends.
        int[][] ranges = {{1, 6}, {1, 4}, {1, 8}, {1, 10}, {0, 90}, {1, 12}, {1, 20}};
        for (int kind = 0; kind < ranges.length; kind++) {
            int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
            for (int i = 0; i < 500; i++) {
                int roll = generator.rollDie(kind);
                min = Math.min(min, roll);
                max = Math.max(max, roll);
                if (kind == 4) assertEquals(0, roll % 10);
            }
            assertEquals(ranges[kind][0], min);
            assertEquals(ranges[kind][1], max);
        }
        // Kind 7 lies past the table and rolls 0.
        assertEquals(0, generator.rollDie(7));
    }

    @Test
    public void passwordsTakeOnlyTheCheckedClassesAndTheExtraCharacters() {
        // With only the third flag set, the result is 20 lowercase letters.
        assertTrue(generator.generatePassword(false, false, true, false, 20, "").matches("[a-z]{20}"));
        // With the first two flags set, none of the 30 characters is a letter.
        assertTrue(generator.generatePassword(true, true, false, false, 30, "").matches("[^a-zA-Z]{30}"));
        // With no class flag set, the extra characters are the only source, so # fills all 8
        // places.
        assertEquals("########", generator.generatePassword(false, false, false, false, 8, "#"));
    }

    @Test
    public void randomItemsAreTrimmedAndPadded() {
        // Items are trimmed, so " b c " gives "b c". Asking for 5 from four items pads the result
        // with an empty string.
        assertEquals(new HashSet<>(Arrays.asList("a", "b c", "d", "")), new HashSet<>(generator.pickRandomItems(" a, b c ,d", 5)));
        assertEquals(5, generator.pickRandomItems("a,b,c", 5).size());
        List<String> two = generator.pickRandomItems("a,b,c", 2);
        assertEquals(2, two.size());
        // Asking for fewer items than the list holds gives that many, all taken from the list.
        assertTrue(Arrays.asList("a", "b", "c").containsAll(two));
    }
}
