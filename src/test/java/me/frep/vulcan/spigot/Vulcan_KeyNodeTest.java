/*
 * Tests key chains built by Vulcan_KeyNode.create. advance returns bits 8 to 55 of the key's value
 * after the bit permutation in its shift table, then XORs the salt into that key and the keys
 * after it. bits and raw redo that permutation and its inverse, so expected results and keys with
 * chosen permuted bits can be built. The nested tests cover append and link, then order and
 * equality.
 */
package me.frep.vulcan.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/** Tests of key chains: the extracted key, how chains join and move on, and order and equality by bits. */
class Vulcan_KeyNodeTest {

    private static final long RANGE = 0x1234_5678_9ABC_DEF1L;
    private static final long SEED = -0x0FED_CBA9_8765_4321L;
    private static final long SALT = 0x5A5A_0F0F_3C3C_9669L;

    /** Bits from..to of the value once each bit i is moved to bit i - shifts[i]. */
    private static long bits(long value, int[] shifts, int from, int to) {
        // Each i − shifts[i] must fall in 0 to 63; for example, shifts[5] = 2 moves bit 5 to bit
        // 2.
        long permuted = 0L;
        for (int i = 0; i < 64; i++) {
            if ((value >>> i & 1L) != 0L) {
                permuted |= 1L << (i - shifts[i]);
            }
        }
        // For from 8 and to 55 the mask keeps 55 − 8 + 1 = 48 bits.
        return (permuted >>> from) & ((1L << (to - from + 1)) - 1L);
    }

    /** The value whose bits land on the given permuted bits. */
    private static long raw(long permuted, int[] shifts) {
        long value = 0L;
        for (int i = 0; i < 64; i++) {
            // Reads each permuted position back to its source bit, so bits of raw(p) give back p's
            // bits when no two bits share a target.
            if ((permuted >>> (i - shifts[i]) & 1L) != 0L) {
                value |= 1L << i;
            }
        }
        return value;
    }

    private static Vulcan_Key key(long value) {
        return Vulcan_KeyNode.create(value, SEED, null);
    }

    @Test
    void advanceGivesTheExtractedKeyAndMovesTheChainOn() {
        final Vulcan_Key chain = Vulcan_KeyNode.create(RANGE, SEED, null);
        final Vulcan_Key tail = key(SEED);
        chain.append(tail);
        final int[] shifts = chain.getShifts();

        // The first advance returns the value as created. The salt shows only in the next result,
        // and the tail, further down the chain, gets it too.
        assertEquals(bits(RANGE, shifts, 8, 55), chain.advance(SALT));
        assertEquals(bits(RANGE ^ SALT, shifts, 8, 55), chain.advance(0L));
        assertEquals(bits(SEED ^ SALT, tail.getShifts(), 8, 55), tail.advance(0L));
    }

    @Nested
    class Chains {

        @Test
        void appendGoesToTheEndOfTheChain() {
            final Vulcan_Key head = key(RANGE);
            final Vulcan_Key middle = key(SEED);
            final Vulcan_Key last = key(~RANGE);
            head.append(middle);
            head.append(last);
            // Here middle is advanced, not head: the head keeps its own value, while last, which
            // append put after middle, takes the salt.
            head.append(head);

            middle.advance(SALT);
            final int[] shifts = head.getShifts();
            assertEquals(bits(RANGE, shifts, 8, 55), head.advance(0L));
            assertEquals(bits(~RANGE ^ SALT, shifts, 8, 55), last.advance(0L));
        }

        @Test
        void linkJoinsTheKeysOnlyWhileEnabled() {
            assertTrue(linkJoinsAfter(() -> Vulcan_KeyFactory.setEnabled(true)));
            assertFalse(linkJoinsAfter(() -> Vulcan_KeyFactory.setEnabled(false)));
        }

        @Test
        void theTableRebuildsAnswerThroughTheFactory() {
            assertTrue(linkJoinsAfter(() -> Vulcan_KeyNode.buildShiftTable(new Vulcan_KeyFactory())));
            assertFalse(linkJoinsAfter(() -> Vulcan_KeyNode.initialize(new Vulcan_KeyFactory())));
        }

        /** Whether, after the set-up, link puts a second key on the first's chain so that it moves on. */
        private boolean linkJoinsAfter(Runnable setUp) {
            final Vulcan_Key first = key(RANGE);
            final Vulcan_Key second = key(SEED);
            setUp.run();
            // link is expected to return the first key either way, and to join the second only
            // while the factory is enabled.
            assertSame(first, Vulcan_KeyFactory.link(first, second));
            first.advance(SALT);
            return second.advance(0L) == bits(SEED ^ SALT, second.getShifts(), 8, 55);
        }
    }

    @Nested
    class OrderAndEquality {

        /**
         * raw uses this one table for every key below, so the tests rely on all keys built with
         * SEED sharing it.
         */
        private final int[] shifts = key(RANGE).getShifts();
        private final long low = 0x0012_3456_789A_BCDEL;

        @Test
        void precedesComparesTheTopEightBits() {
            // The top byte is compared unsigned: 0x01 precedes 0x80 even though 0x80 sets the sign
            // bit. Equal top bytes precede each other both ways, whatever the low bits.
            final Vulcan_Key small = key(raw(0x01L << 56 | low, shifts));
            final Vulcan_Key large = key(raw(0x80L << 56, shifts));
            final Vulcan_Key same = key(raw(0x01L << 56, shifts));

            assertTrue(small.precedes(large));
            assertFalse(large.precedes(small));
            assertTrue(small.precedes(same));
            assertTrue(same.precedes(small));
        }

        @Test
        void equalsAndHashCodeReadTheLow56Bits() {
            final Vulcan_Key key = key(raw(low, shifts));
            final Vulcan_Key topDiffers = key(raw(0xFFL << 56 | low, shifts));
            final Vulcan_Key bit20Differs = key(raw(low ^ 1L << 20, shifts));
            final Vulcan_Key bit3Differs = key(raw(low ^ 1L << 3, shifts));

            assertEquals(key, topDiffers);
            assertEquals(key.hashCode(), topDiffers.hashCode());
            // 0xDE is the bottom byte of low. Flipping bit 3 changes the hash and flipping bit 20
            // does not, but equals still tells bit 20 apart.
            assertEquals(0xDE, key.hashCode());
            assertNotEquals(key, bit20Differs);
            assertEquals(key.hashCode(), bit20Differs.hashCode());
            assertNotEquals(key.hashCode(), bit3Differs.hashCode());
        }
    }
}
