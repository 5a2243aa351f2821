/*
 * Checks the statistics MathUtil gives for click delays, and the EvictingList that holds the
 * latest samples. The sample lists are small, so each expected value can be worked out by hand.
 * Some calls pass the list first in an argument array, some pass it second and some pass it alone,
 * to show that the list is found wherever it sits.
 */
package me.frep.vulcan.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The statistics of click delays, and the list of the latest samples. */
class MathUtilTest {

    /** Variance: the sum of squared deviations; kurtosis: the standardized one times it; both in the units squared. */
    @Test
    void statisticsFollowTheirDefinitionsWhereverTheSamplesSitInTheArgs() {
        // The mean is 5 and the squared deviations 9+1+1+1+0+0+4+16 add up to 32, so the deviation
        // is sqrt(32/8) = 2. The cubes add up to 42, and 42/8/2^3 = 0.65625. The fourth powers add
        // up to 356, and 356/8/2^4 = 2.78125, which the test expects multiplied by 32.
        final List<Long> samples = List.of(2L, 4L, 4L, 4L, 5L, 5L, 7L, 9L);
        assertEquals(5.0, MathUtil.getAverage(new Object[]{1L, samples}));
        assertEquals(32.0, MathUtil.getVariance(new Object[]{samples, 1L}));
        assertEquals(2.0, MathUtil.getStandardDeviation(samples));
        assertEquals(0.65625, MathUtil.getSkewness(samples), 1e-12);
        assertEquals(-0.65625, MathUtil.getSkewness(List.of(8L, 6L, 6L, 6L, 5L, 5L, 3L, 1L)), 1e-12);
        assertEquals(2.78125 * 32.0, MathUtil.getKurtosis(1L, samples), 1e-9);
        // For 1 to 5 the squared deviations add up to 10 and the fourth powers to 34, so 34/5/2^2
        // = 1.7, expected as 1.7 times 10.
        assertEquals(1.7 * 10.0, MathUtil.getKurtosis(List.of(1L, 2L, 3L, 4L, 5L)), 1e-9);
        // The distinct values are 2, 4, 5, 7 and 9.
        assertEquals(5, MathUtil.getDistinct(new Object[]{samples}));
        // Delays of 100 and 150 ms average 125 ms, and 1000/125 gives 8 clicks per second.
        assertEquals(8.0, MathUtil.getCps(List.of(100L, 150L)));
    }

    @Test
    void withoutSpreadEveryStatisticButTheAverageIsZeroNotNaN() {
        final List<Long> samples = List.of(125L, 125L, 125L);
        // Equal samples have a deviation of 0; these statistics must come out as 0.0 and not as a
        // division by zero.
        assertEquals(0.0, MathUtil.getVariance(samples));
        assertEquals(0.0, MathUtil.getSkewness(samples));
        assertEquals(0.0, MathUtil.getKurtosis(samples));
    }

    @Test
    void evictingListKeepsTheLatestSamplesUpToItsCapacity() {
        final EvictingList list = new EvictingList(3);
        list.add(1L);
        list.add(2L);
        assertFalse(list.isFull(new Object[0]));
        list.add(3L);
        list.add(4L);
        assertTrue(list.isFull(new Object[0]));
        // Adding a fourth value to a list of capacity 3 evicts the oldest, 1.
        assertEquals(List.of(2L, 3L, 4L), list);
    }
}
