/*
 * Builds and orders a pool of 64-bit key nodes whose values are only ever read through a per-node
 * bit permutation. Each node holds a raw long and a reference to a 64-entry shift table;
 * extractBits moves every set bit i to position i minus shifts[i] and then cuts out a bit window,
 * and hashCode, equals, precedes and advance each read such a window. Class initialization fills
 * powersOfTwo, lets populateTables add the preset nodes while the static shiftTable is cloned
 * between groups and replaced at the end, records their count in initialCount and merge-sorts the
 * pool by the top byte of each node's permuted value. findOrCreate turns a long into an index from
 * its top 12 permuted bits and either returns a pooled node or appends a fresh one; initialize and
 * buildShiftTable re-sort the pool and then call back into Vulcan_KeyFactory. Nodes can be chained
 * through next, and advance walks that chain, XOR-ing each value with the caller's salt and the
 * node's own salt.
 */
package me.frep.vulcan.spigot;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Implements Vulcan_Key over a single mutable long. The shift table and masks a node uses are
 * references to shared arrays, not copies, so every node built while shiftTable pointed at one
 * array reads through that same array for its whole life.
 */
public class Vulcan_KeyNode implements Vulcan_Key {

    /**
     * Raw 64-bit state, read only through extractBits. advance XORs it in place, so hashCode,
     * equals and precedes may give different results before and after advance runs on this node.
     */
    private long value;
    /**
     * Per-node salt set by setSalt. It starts at 0, so until it is set advance XORs value with
     * swapSalt alone.
     */
    private long salt;
    /**
     * Shift table captured from the static shiftTable when the node is built. Later reassignments
     * of the static field do not reach this node; only writes into this very array would change
     * its permutation.
     */
    private int[] shifts;
    /**
     * Captured reference to powersOfTwo, where entry i has only bit i set. extractBits uses it to
     * isolate one bit of value per loop step.
     */
    private long[] masks;
    /**
     * Next node in a singly linked chain built by append. null marks the tail; advance and append
     * both recurse along it.
     */
    private Vulcan_Key next;

    /**
     * Table handed to each new node. Entry i is how far bit i moves: a positive entry moves it
     * toward bit 0, a negative one toward bit 63, and zero leaves it in place. Each assignment in
     * this class stores a new array (literal, new int[64] or clone), so nodes keep whatever array
     * they captured.
     */
    static int[] shiftTable;
    /**
     * Filled by the static block with 1L << i for i from 0 to 63, so entry 63 equals
     * Long.MIN_VALUE. Every node shares it as its masks.
     */
    private static long[] powersOfTwo = new long[64];

    /**
     * Pool of nodes: the preset nodes from populateTables first, then nodes appended by
     * findOrCreate. The sorts reorder it in place, so an index refers to a sorted position, not to
     * insertion order.
     */
    private static ArrayList instances;
    /**
     * Receives every non-null attachment passed to create, in call order. Vector methods
     * synchronize on the vector itself.
     */
    private static Vector attachments;

    /**
     * Lowest bit of the window findOrCreate reads. With the top fixed at 63 this leaves 64 - 52 =
     * 12 bits, so indices run from 0 to 4095.
     */
    private static int offset = 52;
    /**
     * Number of pool entries findOrCreate may return directly. It is set after the preset nodes
     * are added and reset by initialize, so nodes appended later become returnable only after
     * initialize runs.
     */
    private static int initialCount;
    /**
     * When the pool size is a multiple of this value just before findOrCreate appends, shiftTable
     * is cloned first, so appended nodes move onto a fresh array in blocks of 128.
     */
    private static int segmentSize = 128;

    /**
     * Depth at which mergeSort stops recursing. depth counts halvings from the whole list; the
     * preset pool of 1024 entries reaches single-element ranges after 10 halvings, well before
     * this cap applies.
     */
    private static int maxDepth = 17;

    /**
     * Shared monitor object created once in the static block and handed out by getLock.
     */
    private static Object lock;

    static {
        // The mask table is filled before anything reads it: sortInstances below calls precedes,
        // which runs extractBits through powersOfTwo. With an unfilled table every permuted value
        // would be 0, precedes would always return true and the sort would leave the order
        // unchanged. After the loop entry 3 is 8 and entry 63 is 1L << 63.
        long power = 1L;
        for (int i = 0; i < 64; i++) {
            powersOfTwo[i] = power;
            // After entry 63 is stored the shift runs once more and overflows to 0, but that value
            // is never stored.
            power = power << 1;
        }

        // Both objects exist before any caller can reach getLock or create, because class
        // initialization completes before any static method of this class runs for an outside
        // caller.
        lock = new Object();
        attachments = new Vector();

        // The pool has to exist before populateTables runs; its add calls would otherwise throw
        // NullPointerException.
        instances = new ArrayList();
        // populateTables sets shiftTable before its first constructor call, since each node
        // captures the field when built. When it returns, shiftTable holds the last table it
        // assigned, which none of the preset nodes captured.
        populateTables();
        // Counts the preset nodes, 1024 as populateTables is written, so findOrCreate serves
        // indices 0 to 1023 straight from the pool.
        initialCount = instances.size();
        // The sort only reorders, so initialCount is the same either way; after it, an index
        // served by findOrCreate points at a sorted position.
        sortInstances();
    }

    /**
     * Returns the single monitor created during class initialization; every call returns the same
     * object.
     */
    public static Object getLock() {
        return lock;
    }

    /**
     * Builds two fresh nodes from range and seed and returns whatever chain Vulcan_KeyFactory.link
     * builds from them. Neither node enters the pool, so findOrCreate and the sorts never see
     * them. The enabled flag is set first from the sign of range: 0 or any negative value passes
     * false, any positive value passes true.
     */
    public static Vulcan_Key create(long range, long seed, Object attachment) {
        Vulcan_KeyFactory.setEnabled(range > 0L);
        // wrap builds each node against the shiftTable current at this moment, so both nodes
        // capture the same table array.
        Vulcan_Key first = wrap(range);
        Vulcan_Key second = wrap(seed);
        // Linking happens after both nodes are built, so link receives two nodes with value set,
        // salt 0 and next null.
        Vulcan_Key chain = Vulcan_KeyFactory.link(first, second);
        // A null attachment is skipped; repeated objects are stored again, once per call.
        if (attachment != null) {
            attachments.add(attachment);
        }
        return chain;
    }

    /**
     * Maps a long to a node. The index is the top 12 bits of range after permuting with the
     * current static shiftTable: from 52 and to 63 make extractBits skip the left shift (63 - 63 =
     * 0) and shift right by 52. An index below initialCount returns the pool entry at that sorted
     * position, which need not hold range itself; otherwise a node holding range is appended and
     * returned, and a later call with the same range appends another node.
     */
    static Vulcan_Key findOrCreate(long range) {
        long result = extractBits(range, offset, 63, shiftTable, powersOfTwo);
        // The unsigned right shift leaves at most 12 bits, so the cast to int cannot lose bits or
        // turn negative.
        int index = (int) (result);
        // Example: if the window yields 700 and initialCount is 1024, pool entry 700 is returned
        // unchanged; if it yields 3000, execution falls through and a node is appended.
        if (index < initialCount) {
            return (Vulcan_Key) instances.get(index);
        }

        // The test uses the size before appending, so with segmentSize 128 the clone happens when
        // the pool holds 1024, 1152 and so on. The node built next captures the clone while older
        // nodes keep the previous array; the entries themselves are copied unchanged.
        if (instances.size() % segmentSize == 0) {
            shiftTable = shiftTable.clone();
        }

        // The new node captures shiftTable as it stands after class initialization or the latest
        // buildShiftTable, not the table the preset nodes use.
        Vulcan_KeyNode instance = new Vulcan_KeyNode(range);
        // Appended past the range initialCount covers, so it is served by index only after
        // initialize recounts, and only a later sort moves it among the preset nodes.
        instances.add(instance);
        return instance;
    }

    /**
     * Builds a standalone node outside the pool; unlike findOrCreate it skips the index lookup,
     * the segment clone and the append.
     */
    private static Vulcan_Key wrap(long range) {
        return new Vulcan_KeyNode(range);
    }

    /**
     * Stores value as given and captures both static arrays by reference; salt stays 0 and next
     * stays null. It must run after shiftTable is assigned, or shifts would be null and
     * extractBits would throw NullPointerException on shifts.length.
     */
    private Vulcan_KeyNode(long value) {
        this.value = value;
        shifts = shiftTable;
        masks = powersOfTwo;
    }

    /**
     * Reads bits 8 to 55 of the permuted value before changing anything: to 55 gives a left shift
     * of 63 - 55 = 8 and from 8 a right shift of 8 + 63 - 55 = 16, so the 48-bit result is
     * right-aligned. Only afterwards is value XOR-ed, so the returned key reflects the old state.
     * Calling advance twice with the same swapSalt and unchanged salts restores every value in the
     * chain, since XOR undoes itself.
     */
    @Override
    public long advance(long swapSalt) {
        // the below function extracts a shifted value
        long key = extract(8, 55);
        // Combines the caller's swapSalt with this node's own salt; while salt is still 0 only
        // swapSalt takes effect.
        value ^= swapSalt ^ salt;
        // Passes the same swapSalt down the chain; each later node applies its own salt, and their
        // returned keys are discarded here. Recursion depth grows with chain length.
        if (next != null) {
            next.advance(swapSalt);
        }
        // Only the head's key is returned, computed from its value before the XOR.
        return key;
    }

    /**
     * Makes every pool entry returnable from findOrCreate, including nodes appended since class
     * initialization, then re-sorts so those nodes take their places by top byte, and only then
     * calls the factory's release.
     */
    static void initialize(Vulcan_KeyFactory factory) {
        // Counting before sorting gives the same number, since the sort only reorders; what
        // changes is which node each index 0 to initialCount - 1 points at.
        initialCount = instances.size();
        sortInstances();
        // release runs last, after the pool is counted and sorted, so whatever it triggers sees
        // the final order.
        factory.release();
    }

    /**
     * Sorts the pool, installs a new 64-entry table in shiftTable and then calls the factory's
     * activate. The sort uses each node's captured table, so replacing the static table afterwards
     * changes no existing node; only nodes built later by findOrCreate or create pick it up, and
     * findOrCreate also computes its index through it.
     */
    static void buildShiftTable(Vulcan_KeyFactory factory) {
        sortInstances();
        
        // A fresh array rather than edits to the old one, so nodes holding the previous array keep
        // their permutation. Entry i moves bit i to position i minus the entry, so an entry of -3
        // at i = 5 would send bit 5 to bit 8.
        shiftTable = new int[64];
        
        // All 64 entries are written one by one before activate; an entry left unwritten would
        // stay 0 and keep its bit in place.
        shiftTable[0] = -25;
        shiftTable[1] = -16;
        shiftTable[2] = -59;
        shiftTable[3] = -39;
        shiftTable[4] = -1;
        shiftTable[5] = 1;
        shiftTable[6] = -3;
        shiftTable[7] = -44;
        shiftTable[8] = -40;
        shiftTable[9] = 3;
        shiftTable[10] = -45;
        shiftTable[11] = -19;
        shiftTable[12] = -15;
        shiftTable[13] = -34;
        shiftTable[14] = -2;
        shiftTable[15] = -30;
        shiftTable[16] = 2;
        shiftTable[17] = 16;
        shiftTable[18] = -31;
        shiftTable[19] = -22;
        shiftTable[20] = -2;
        shiftTable[21] = -7;
        shiftTable[22] = 2;
        shiftTable[23] = -33;
        shiftTable[24] = -2;
        shiftTable[25] = 25;
        shiftTable[26] = 2;
        shiftTable[27] = 15;
        shiftTable[28] = 7;
        shiftTable[29] = -11;
        shiftTable[30] = 19;
        shiftTable[31] = -32;
        shiftTable[32] = -7;
        shiftTable[33] = -1;
        shiftTable[34] = 1;
        shiftTable[35] = -15;
        shiftTable[36] = -21;
        shiftTable[37] = -6;
        shiftTable[38] = -8;
        shiftTable[39] = 7;
        shiftTable[40] = 11;
        shiftTable[41] = 22;
        shiftTable[42] = 39;
        shiftTable[43] = 6;
        shiftTable[44] = -9;
        shiftTable[45] = 30;
        shiftTable[46] = 8;
        shiftTable[47] = 34;
        shiftTable[48] = 40;
        shiftTable[49] = 31;
        shiftTable[50] = 15;
        shiftTable[51] = 44;
        shiftTable[52] = -7;
        shiftTable[53] = 9;
        shiftTable[54] = -6;
        shiftTable[55] = 45;
        shiftTable[56] = 33;
        shiftTable[57] = 21;
        shiftTable[58] = -4;
        shiftTable[59] = 7;
        shiftTable[60] = 6;
        shiftTable[61] = 59;
        shiftTable[62] = 4;
        shiftTable[63] = 32;

        // activate runs only after the table is complete, so anything it triggers that builds
        // nodes captures the full new table.
        factory.activate();
    }

    /**
     * Replaces this node's salt only; other nodes in the chain keep theirs. The new salt takes
     * effect from the next advance call.
     */
    @Override
    public void setSalt(long salt) {
        this.salt = salt;
    }

    /**
     * Adds next at the tail of the chain by recursing from this node, so the cost grows with chain
     * length. The self-check covers only next being this node itself, not a node found further
     * along the chain.
     */
    @Override
    public void append(Vulcan_Key next) {
        if (this == next) {
            return;
        }
        // An empty slot takes next directly; anything already linked after next stays attached, so
        // a whole chain can be spliced in at once.
        if (this.next == null) {
            this.next = next;
        } else {
            // Delegates to the following node, which repeats the same self-check against next
            // before going further.
            this.next.append(next);
        }
    }

    /**
     * Returns the low 8 bits of the permuted value, so the result lies in 0 to 255: sample(8) asks
     * for bits 0 to 7, which shifts left by 56 and back right by 56. These bits are part of the 56
     * bits equals compares, so equal nodes get equal hash codes. Because advance changes value,
     * the hash can differ before and after advance.
     */
    @Override
    public int hashCode() {
        return (int) sample(8);
    }

    /**
     * Compares the low 56 bits of each node's own permuted value: for to 55 the value is shifted
     * left by 8 and then right by 8, discarding the top byte. Each side permutes with its own
     * captured table, so two nodes with the same raw value but different tables may compare
     * unequal. Objects that are not Vulcan_KeyNode, including null, never compare equal.
     */
    @Override
    public boolean equals(Object other) {
        // Identity short-circuit; it also avoids permuting the same value twice.
        if (this == other) {
            return true;
        }
        if (other instanceof Vulcan_KeyNode) {
            long key = sample(56);
            long otherKey = ((Vulcan_KeyNode) other).sample(56);
            return key == otherKey;
        }
        return false;
    }

    /**
     * Orders nodes by the top 8 bits of the permuted value, 0 to 255: from 56 and to 63 give no
     * left shift and a right shift of 56. Returns true when this byte is less than or equal to the
     * other's, so ties count as preceding, which lets merge take the left element and keeps equal
     * nodes in their existing order. Any Vulcan_Key of another type also yields true.
     */
    @Override
    public boolean precedes(Vulcan_Key other) {
        if (this == other) {
            return true;
        }
        if (other instanceof Vulcan_KeyNode) {
            long key = extract(56, 63);
            long otherKey = ((Vulcan_KeyNode) other).extract(56, 63);
            // Both bytes lie in 0 to 255, so the difference cannot overflow; 12 against 40 gives
            // -28 and true, 40 against 12 gives 28 and false, and equal bytes give 0 and true.
            long delta = key - otherKey;
            return (delta > 0) ? false : true;
        }
        // Any other implementation counts as preceding, so in merge the left element is taken
        // whenever either side is not a Vulcan_KeyNode.
        return true;
    }

    /**
     * Returns the captured array itself, not a copy; writes through it would change the
     * permutation of every node holding the same array.
     */
    @Override
    public int[] getShifts() {
        return shifts;
    }

    /**
     * Takes permuted bits 0 to bits - 1; this class calls it with 8 for hashCode and 56 for
     * equals.
     */
    private long sample(int bits) {
        return extract(0, bits - 1);
    }

    /**
     * Uses this node's own shifts and masks, so the result depends on the table the node captured,
     * not on the current static shiftTable.
     */
    private long extract(int start, int end) {
        return extractBits(value, start, end, shifts, masks);
    }

    /**
     * Works in two phases. First every set bit i of value moves to position i - shifts[i] and the
     * moved bits are OR-ed into permuted; two bits landing on the same position merge into one,
     * and a bit moved past either end of the long drops out while entries stay within -63 to 63.
     * Then bits from through to are cut out and right-aligned: a left shift by 63 - to removes
     * everything above to, and an unsigned right shift by from + 63 - to removes everything below
     * from.
     */
    private static long extractBits(long value, int from, int to, int[] shifts, long[] powersOfTwo) {
        long permuted = 0L;
        // The loop count comes from the table, not the masks; each table shown has 64 entries,
        // matching the 64 masks, and the table may not be longer without indexing past
        // powersOfTwo.
        int length = shifts.length;
        for (int i = 0; i < length; i++) {
            // Isolates bit i; a clear bit is skipped, so its entry has no effect.
            long bit = value & powersOfTwo[i];
            int shift = shifts[i];
            if (bit == 0L) {
                continue;
            }
            // Positive entries move the bit toward bit 0 with an unsigned shift, so moving bit 63
            // brings in no copies of the sign bit; entry 3 at i = 10 sends bit 10 to bit 7.
            if (shift > 0) {
                // left to right
                bit = bit >>> shift;
            } else if (shift < 0) {
                // right to left
                shift = ~shift;
                // ~shift equals -shift - 1, so shifting by that plus one shifts left by -shift:
                // entry -3 at i = 5 sends bit 5 to bit 8.
                bit = bit << (shift + 1);
            }
            // OR keeps every moved bit; with a zero entry the bit lands back on position i.
            permuted |= bit;
        }
        // From here the method only trims and aligns; the permutation is complete.
        long key = permuted;
        // 64 is the width of a long; both shift counts below are derived from it.
        int mask = 64;
        // For to 63 this is 0 and the left shift is skipped, since nothing lies above bit 63.
        int shift = (mask - 1 - to);
        if (shift > 0) {
            key = key << shift;
        }
        // The right shift is from plus the left shift just applied, so the window ends up starting
        // at bit 0: from 52 with to 63 shifts right by 52 and leaves 12 bits.
        shift = (from + mask - 1 - to);
        // Skipped when from is 0 and to is 63, in which case the whole permuted value comes back.
        if (shift > 0) {
            key = key >>> shift;
        }
        // Only bits from through to can be set in the result, right-aligned; its width is to -
        // from + 1.
        return key;
    }

    /**
     * Sorts the whole pool in place by precedes, in ascending order of each node's top permuted
     * byte.
     */
    private static void sortInstances() {
        int len = instances.size();
        // A fresh list copied from the pool serves as the merge buffer, so it has the same size
        // and merge can set any index in range. An empty pool gives end -1, and mergeSort returns
        // at once.
        mergeSort(0, len - 1, instances, new ArrayList(instances), 0);
    }

    /**
     * Top-down merge sort over the inclusive range start to end of values, with buffers as scratch
     * space of the same length. depth counts how many times the range has been halved since the
     * first call.
     */
    private static void mergeSort(int start, int end, ArrayList values, ArrayList buffers, int depth) {
        // Ranges of zero or one element are already in order and need no merge.
        if (start >= end) {
            return;
        } else {
            // Written as start plus half the distance so start + end cannot overflow int; for
            // start 0 and end 9 mid is 4, giving halves 0 to 4 and 5 to 9.
            int mid = start + (end - start) / 2;
            // Incremented before the test, so the first call, passed 0, recurses at depth 1, and a
            // call passed 16 reaches 17 and merges without recursing.
            depth++;
            // from maxDepth on, the halves are only merged, not sorted first
            if (depth < maxDepth) {
                // The left half always includes mid, so for odd-sized ranges it is the larger
                // half.
                mergeSort(start, mid, values, buffers, depth);
                mergeSort(mid + 1, end, values, buffers, depth);
            }
            // Runs whether or not the halves were sorted; after sorted halves it yields a sorted
            // range.
            merge(start, mid, end, values, buffers);
        }
    }

    /**
     * Merges the ranges start to mid and mid + 1 to end of values. The range is copied into
     * buffers first and values is then overwritten from that copy, so no element is read after its
     * slot has been overwritten.
     */
    private static void merge(int start, int mid, int end, ArrayList values, ArrayList buffers) {
        int i = start;
        int j = mid + 1;
        // Only the current range is copied; entries of buffers outside it may be stale, but
        // nothing outside start to end is read.
        for (int k = start; k <= end; k++) {
            buffers.set(k, values.get(k));
        }
        for (int k = start; k <= end; k++) {
            // Left half used up: the remaining right elements are already in order and are copied
            // in turn.
            if (i > mid) {
                values.set(k, buffers.get(j++));
            } else if (j > end) {
                // Right half used up: the remaining left elements are copied in turn.
                values.set(k, buffers.get(i++));
            } else {
                // Both halves still have elements; the casts require the pool to hold only
                // Vulcan_Key objects.
                Vulcan_Key currentValue = (Vulcan_Key) buffers.get(i);
                Vulcan_Key reference = (Vulcan_Key) buffers.get(j);
                // precedes returns true on ties, so the left element wins and the merge keeps
                // equal nodes in their prior order.
                if (currentValue.precedes(reference)) {
                    values.set(k, buffers.get(i++));
                } else {
                    values.set(k, buffers.get(j++));
                }
            }
        }
    }

    /**
     * Fills the instance table with its seed keys; the shift table is copied
     * between groups and replaced at the end.
     */
    private static void populateTables() {
        // Nodes built before the first clone capture this literal table. Each clone below copies
        // the same entries into a new array, so every preset node permutes with identical entries
        // even though groups reference different arrays.
        shiftTable = new int[]{
            -44, -26, -46, -50, -5, -17, -28, -9, -46, 5,
            -14, -21, -7, -18, -4, -10, 9, -33, 4, 7,
            -38, -12, 17, -15, 14, 10, -31, 26, -8, -18,
            -33, 18, 21, 12, 28, -11, 8, -5, 15, -17,
            -9, -2, 5, 2, 44, -10, 11, 18, 46, 9,
            33, -8, -8, 50, 46, 10, 17, 31, 38, 8,
            8, -1, 1, 33
        };
        // Values are stored raw; nothing permutes them at construction, and each node starts with
        // salt 0 and next null.
        instances.add(new Vulcan_KeyNode(-4263960864177619794L));
        instances.add(new Vulcan_KeyNode(-8932035818699333208L));
        instances.add(new Vulcan_KeyNode(-6298423244609941399L));
        instances.add(new Vulcan_KeyNode(2672846347691828834L));
        instances.add(new Vulcan_KeyNode(784909105096886747L));
        instances.add(new Vulcan_KeyNode(-8283986711477887578L));
        instances.add(new Vulcan_KeyNode(3366329957681658794L));
        instances.add(new Vulcan_KeyNode(-3494918900628534232L));
        instances.add(new Vulcan_KeyNode(420614468434063022L));
        instances.add(new Vulcan_KeyNode(-1811124852669903050L));
        instances.add(new Vulcan_KeyNode(601164107321800937L));
        instances.add(new Vulcan_KeyNode(2110239637829856139L));
        instances.add(new Vulcan_KeyNode(-5178082413438826249L));
        instances.add(new Vulcan_KeyNode(-7543005696633002385L));
        instances.add(new Vulcan_KeyNode(4007934285189047493L));
        instances.add(new Vulcan_KeyNode(399486987598771387L));
        instances.add(new Vulcan_KeyNode(-1670340890159781105L));
        instances.add(new Vulcan_KeyNode(-8203147347202742552L));
        instances.add(new Vulcan_KeyNode(4021521336920541214L));
        instances.add(new Vulcan_KeyNode(2192424887284241227L));
        instances.add(new Vulcan_KeyNode(5263667920335901161L));
        instances.add(new Vulcan_KeyNode(-1162387990326104569L));
        instances.add(new Vulcan_KeyNode(1397875586471927208L));
        instances.add(new Vulcan_KeyNode(-5033182849711523204L));
        instances.add(new Vulcan_KeyNode(722716137665472269L));
        instances.add(new Vulcan_KeyNode(-1235936677086842683L));
        instances.add(new Vulcan_KeyNode(-3296670863761050941L));
        instances.add(new Vulcan_KeyNode(3162376816735834007L));
        instances.add(new Vulcan_KeyNode(-6051975207187016583L));
        instances.add(new Vulcan_KeyNode(-4928682545387155131L));
        instances.add(new Vulcan_KeyNode(6179169925540023578L));
        instances.add(new Vulcan_KeyNode(-6136619449811013164L));
        instances.add(new Vulcan_KeyNode(-2396246662585281934L));
        instances.add(new Vulcan_KeyNode(-9127727668565495874L));

        instances.add(new Vulcan_KeyNode(5030944433205297010L));
        instances.add(new Vulcan_KeyNode(-5008406507454481698L));
        instances.add(new Vulcan_KeyNode(4299141029204042338L));
        instances.add(new Vulcan_KeyNode(9006798971727358965L));
        instances.add(new Vulcan_KeyNode(2192212028162475913L));
        instances.add(new Vulcan_KeyNode(-8385810403591183554L));
        instances.add(new Vulcan_KeyNode(4740278571738641490L));
        instances.add(new Vulcan_KeyNode(-6249235381284208285L));
        instances.add(new Vulcan_KeyNode(-3959196714722658022L));
        instances.add(new Vulcan_KeyNode(-6992087724603732910L));
        instances.add(new Vulcan_KeyNode(-4957036920731762757L));
        instances.add(new Vulcan_KeyNode(-1899599351179924059L));
        instances.add(new Vulcan_KeyNode(-3641632852733974163L));
        instances.add(new Vulcan_KeyNode(-3974704732492327082L));
        instances.add(new Vulcan_KeyNode(-2368586517918146693L));
        instances.add(new Vulcan_KeyNode(-2986357301402348391L));
        instances.add(new Vulcan_KeyNode(4996135206617935108L));
        instances.add(new Vulcan_KeyNode(-1482572310698963973L));
        instances.add(new Vulcan_KeyNode(-9132230719577903170L));
        instances.add(new Vulcan_KeyNode(-1360701818001851130L));
        instances.add(new Vulcan_KeyNode(-2340092744961767060L));
        instances.add(new Vulcan_KeyNode(4040657748465247165L));
        instances.add(new Vulcan_KeyNode(-7800433940772878858L));
        instances.add(new Vulcan_KeyNode(-2707337401618812136L));
        instances.add(new Vulcan_KeyNode(-7225735450077200172L));
        instances.add(new Vulcan_KeyNode(5386383707940710921L));
        instances.add(new Vulcan_KeyNode(5337191537636325088L));
        instances.add(new Vulcan_KeyNode(-7807590255642583239L));
        instances.add(new Vulcan_KeyNode(-6413815644621481420L));
        instances.add(new Vulcan_KeyNode(-4599697284475621599L));
        instances.add(new Vulcan_KeyNode(6184517220474043957L));
        instances.add(new Vulcan_KeyNode(8000376011622529078L));
        instances.add(new Vulcan_KeyNode(-5397052827584601793L));
        instances.add(new Vulcan_KeyNode(2827427159251806416L));
        instances.add(new Vulcan_KeyNode(-2366960955679104303L));
        instances.add(new Vulcan_KeyNode(5602971849940124813L));
        instances.add(new Vulcan_KeyNode(-8743025641994539791L));
        instances.add(new Vulcan_KeyNode(-8037562440332854924L));
        instances.add(new Vulcan_KeyNode(-8753928748164122853L));
        instances.add(new Vulcan_KeyNode(-9027532152570305002L));
        instances.add(new Vulcan_KeyNode(-3836355955334037512L));
        instances.add(new Vulcan_KeyNode(2940521892323793484L));
        instances.add(new Vulcan_KeyNode(-5194307601344406363L));
        instances.add(new Vulcan_KeyNode(-4528296769431569920L));
        instances.add(new Vulcan_KeyNode(-6459265324549033702L));
        instances.add(new Vulcan_KeyNode(6104027598511885482L));
        instances.add(new Vulcan_KeyNode(-9079785227087108018L));
        instances.add(new Vulcan_KeyNode(-1068306144720765865L));
        // Nodes from here on capture the copy while those above keep the literal array; the
        // entries are unchanged by this step.
        shiftTable = shiftTable.clone();
        instances.add(new Vulcan_KeyNode(-6248228981453063489L));
        instances.add(new Vulcan_KeyNode(4514859423065310535L));
        instances.add(new Vulcan_KeyNode(2629009191568017696L));
        instances.add(new Vulcan_KeyNode(4247066449010887436L));
        instances.add(new Vulcan_KeyNode(-3095075754633754549L));
        instances.add(new Vulcan_KeyNode(-2655137689613053643L));
        instances.add(new Vulcan_KeyNode(-7725335832851594927L));
        instances.add(new Vulcan_KeyNode(771625991727311751L));
        instances.add(new Vulcan_KeyNode(-3871545370742963452L));
        instances.add(new Vulcan_KeyNode(-8330931185759769331L));
        instances.add(new Vulcan_KeyNode(-3273251121743497053L));
        instances.add(new Vulcan_KeyNode(40838061874822353L));
        instances.add(new Vulcan_KeyNode(9108754709960908300L));
        instances.add(new Vulcan_KeyNode(712486974104591542L));
        instances.add(new Vulcan_KeyNode(-7458515403523166268L));
        instances.add(new Vulcan_KeyNode(6003043225014890208L));
        instances.add(new Vulcan_KeyNode(-5468987746460337848L));
        instances.add(new Vulcan_KeyNode(-8740551157317100745L));
        instances.add(new Vulcan_KeyNode(1661634908933778537L));
        instances.add(new Vulcan_KeyNode(964971953512371807L));
        instances.add(new Vulcan_KeyNode(2248801914173773036L));
        instances.add(new Vulcan_KeyNode(6209794125391009896L));
        instances.add(new Vulcan_KeyNode(8960081775743314990L));
        instances.add(new Vulcan_KeyNode(1165609868075782808L));
        instances.add(new Vulcan_KeyNode(-5983922879099148919L));
        instances.add(new Vulcan_KeyNode(-3797859194933074412L));
        instances.add(new Vulcan_KeyNode(6702211758056053372L));
        instances.add(new Vulcan_KeyNode(-4225259605622194054L));
        instances.add(new Vulcan_KeyNode(-2082970516765747238L));
        instances.add(new Vulcan_KeyNode(-1212015714472012862L));
        instances.add(new Vulcan_KeyNode(2871200579489063931L));
        instances.add(new Vulcan_KeyNode(-8114468166398021253L));
        instances.add(new Vulcan_KeyNode(3011815189345000332L));
        instances.add(new Vulcan_KeyNode(-8282315370615628854L));
        instances.add(new Vulcan_KeyNode(-5541863212883251466L));
        instances.add(new Vulcan_KeyNode(4452301202265078486L));
        instances.add(new Vulcan_KeyNode(-8180858930917566400L));
        instances.add(new Vulcan_KeyNode(4063881534290237556L));
        instances.add(new Vulcan_KeyNode(4457722831145435154L));
        instances.add(new Vulcan_KeyNode(3676006804219396622L));
        instances.add(new Vulcan_KeyNode(9113629417756407144L));
        instances.add(new Vulcan_KeyNode(-6681283510865609621L));
        instances.add(new Vulcan_KeyNode(3696283442732020384L));
        instances.add(new Vulcan_KeyNode(-4454541879425306147L));
        instances.add(new Vulcan_KeyNode(-5861433698380199873L));
        instances.add(new Vulcan_KeyNode(4810079984880324726L));
        instances.add(new Vulcan_KeyNode(9168279485824533944L));
        instances.add(new Vulcan_KeyNode(-3083671078288467313L));
        instances.add(new Vulcan_KeyNode(-6283692769832435360L));
        instances.add(new Vulcan_KeyNode(2426966737175218014L));
        instances.add(new Vulcan_KeyNode(2441657716208434264L));
        instances.add(new Vulcan_KeyNode(7242573783216023235L));
        instances.add(new Vulcan_KeyNode(-2320240021198562799L));
        instances.add(new Vulcan_KeyNode(-2392033249940484555L));
        instances.add(new Vulcan_KeyNode(-3790117184229074408L));
        instances.add(new Vulcan_KeyNode(-1718043588943318147L));
        instances.add(new Vulcan_KeyNode(-1445634070563036694L));
        instances.add(new Vulcan_KeyNode(4338741662850592672L));
        instances.add(new Vulcan_KeyNode(-5483661088234349496L));
        instances.add(new Vulcan_KeyNode(-3253549843337776086L));
        instances.add(new Vulcan_KeyNode(5107889160962264302L));
        instances.add(new Vulcan_KeyNode(1620063986746288708L));
        instances.add(new Vulcan_KeyNode(-429788570250405800L));
        instances.add(new Vulcan_KeyNode(-8617052531771349239L));
        instances.add(new Vulcan_KeyNode(-1753423461111505757L));
        instances.add(new Vulcan_KeyNode(-908665775786239879L));
        instances.add(new Vulcan_KeyNode(-8919135178806552630L));
        instances.add(new Vulcan_KeyNode(-603031047006439634L));
        instances.add(new Vulcan_KeyNode(2338572065903671236L));
        instances.add(new Vulcan_KeyNode(-8695153683052843214L));
        instances.add(new Vulcan_KeyNode(-5781845754786210412L));
        instances.add(new Vulcan_KeyNode(1377850616667918689L));
        instances.add(new Vulcan_KeyNode(-1620026779079673876L));
        instances.add(new Vulcan_KeyNode(-2158199295738075044L));
        instances.add(new Vulcan_KeyNode(3896068514565556269L));
        instances.add(new Vulcan_KeyNode(-7496284208778973887L));
        instances.add(new Vulcan_KeyNode(-5201786745221528161L));
        instances.add(new Vulcan_KeyNode(1349479528165763870L));
        instances.add(new Vulcan_KeyNode(4047069701739839693L));
        instances.add(new Vulcan_KeyNode(5484136879564613027L));
        instances.add(new Vulcan_KeyNode(-6092006528171815941L));
        instances.add(new Vulcan_KeyNode(-1406379090300946484L));
        instances.add(new Vulcan_KeyNode(4954319362770132536L));
        instances.add(new Vulcan_KeyNode(-1668766960744555712L));
        instances.add(new Vulcan_KeyNode(-5196702187066187682L));
        instances.add(new Vulcan_KeyNode(5445996748586330790L));
        instances.add(new Vulcan_KeyNode(2890341242083289818L));
        instances.add(new Vulcan_KeyNode(-4010793546580955090L));
        instances.add(new Vulcan_KeyNode(-3132503825254190178L));
        instances.add(new Vulcan_KeyNode(-6545058397646994357L));
        instances.add(new Vulcan_KeyNode(-7438796151720092875L));
        instances.add(new Vulcan_KeyNode(-9141237775588705557L));
        // Another copy with the same entries. A write through getShifts on a node above would not
        // reach nodes added below, since they hold a different array.
        shiftTable = shiftTable.clone();
        instances.add(new Vulcan_KeyNode(92628691039120263L));
        instances.add(new Vulcan_KeyNode(614813971878639334L));
        instances.add(new Vulcan_KeyNode(-287435676310677071L));
        instances.add(new Vulcan_KeyNode(35847799567327468L));
        instances.add(new Vulcan_KeyNode(3476165524497458976L));
        instances.add(new Vulcan_KeyNode(1751272115031547519L));
        instances.add(new Vulcan_KeyNode(-2456265893525438166L));
        instances.add(new Vulcan_KeyNode(79811250100638131L));
        instances.add(new Vulcan_KeyNode(-5273203697551979281L));
        instances.add(new Vulcan_KeyNode(4489414320172069990L));
        instances.add(new Vulcan_KeyNode(4581954981243981410L));
        instances.add(new Vulcan_KeyNode(-2861402565939837627L));
        instances.add(new Vulcan_KeyNode(137362225512106501L));
        instances.add(new Vulcan_KeyNode(-2802011106414739748L));
        instances.add(new Vulcan_KeyNode(-2336589610548423780L));
        instances.add(new Vulcan_KeyNode(7162920390666146599L));
        instances.add(new Vulcan_KeyNode(-8554436362923451723L));
        instances.add(new Vulcan_KeyNode(-1893671469156273115L));
        instances.add(new Vulcan_KeyNode(-556186757886242160L));
        instances.add(new Vulcan_KeyNode(2934123458628437736L));
        instances.add(new Vulcan_KeyNode(7313598734990443738L));
        instances.add(new Vulcan_KeyNode(-1617898717701834626L));
        instances.add(new Vulcan_KeyNode(-2441226036734412821L));
        instances.add(new Vulcan_KeyNode(4761458527318356000L));
        instances.add(new Vulcan_KeyNode(-4950792663389122289L));
        instances.add(new Vulcan_KeyNode(6524547675856727175L));
        instances.add(new Vulcan_KeyNode(7858783214010617488L));
        instances.add(new Vulcan_KeyNode(-5773312881949877877L));
        instances.add(new Vulcan_KeyNode(7391539947705817645L));
        instances.add(new Vulcan_KeyNode(-7140074507371381864L));
        instances.add(new Vulcan_KeyNode(1423727692409774429L));
        instances.add(new Vulcan_KeyNode(-8590388237985624816L));
        instances.add(new Vulcan_KeyNode(-3015572614051475582L));
        instances.add(new Vulcan_KeyNode(-8601147915667749659L));
        instances.add(new Vulcan_KeyNode(6487462044571238730L));
        instances.add(new Vulcan_KeyNode(3993380862471611820L));
        instances.add(new Vulcan_KeyNode(1490628659318309260L));
        instances.add(new Vulcan_KeyNode(-5498312197869136400L));
        instances.add(new Vulcan_KeyNode(-4845227002684056433L));
        instances.add(new Vulcan_KeyNode(8726151776929562526L));
        instances.add(new Vulcan_KeyNode(-2206101181074879658L));
        instances.add(new Vulcan_KeyNode(5572095265834602423L));
        instances.add(new Vulcan_KeyNode(3812187750822505242L));
        instances.add(new Vulcan_KeyNode(7980826650131023877L));
        instances.add(new Vulcan_KeyNode(6199291271885198220L));
        instances.add(new Vulcan_KeyNode(7167768203540006875L));
        instances.add(new Vulcan_KeyNode(-7703379947473652764L));
        instances.add(new Vulcan_KeyNode(-3343992029185242790L));
        instances.add(new Vulcan_KeyNode(2839391905261212205L));
        instances.add(new Vulcan_KeyNode(8890838918798134174L));
        instances.add(new Vulcan_KeyNode(3822601604677119331L));
        instances.add(new Vulcan_KeyNode(237988864208926970L));
        instances.add(new Vulcan_KeyNode(-2603006217964983058L));
        instances.add(new Vulcan_KeyNode(8137676508803352939L));
        instances.add(new Vulcan_KeyNode(3674388982325846204L));
        instances.add(new Vulcan_KeyNode(1173912736765303477L));
        instances.add(new Vulcan_KeyNode(-7132774818965683031L));
        instances.add(new Vulcan_KeyNode(1641794369888456908L));
        instances.add(new Vulcan_KeyNode(-1224407630944308818L));
        instances.add(new Vulcan_KeyNode(6063979605255557781L));
        instances.add(new Vulcan_KeyNode(1458697395787880867L));
        instances.add(new Vulcan_KeyNode(8480225363305648515L));
        instances.add(new Vulcan_KeyNode(-4842490923856385694L));
        instances.add(new Vulcan_KeyNode(-5241676975355895078L));
        instances.add(new Vulcan_KeyNode(1666848113477516947L));
        instances.add(new Vulcan_KeyNode(6431652767075138925L));
        instances.add(new Vulcan_KeyNode(-1351704807292735013L));
        instances.add(new Vulcan_KeyNode(-2914879812254278389L));
        instances.add(new Vulcan_KeyNode(948219104720677942L));
        instances.add(new Vulcan_KeyNode(-1876716274354486320L));
        instances.add(new Vulcan_KeyNode(3422759851392872767L));
        instances.add(new Vulcan_KeyNode(6767041765687300222L));
        instances.add(new Vulcan_KeyNode(-3917335378375111039L));
        instances.add(new Vulcan_KeyNode(4574561713926876791L));
        instances.add(new Vulcan_KeyNode(342846521556733478L));
        instances.add(new Vulcan_KeyNode(8618838878053748624L));
        instances.add(new Vulcan_KeyNode(-3364172638739864444L));
        // Group boundaries only decide which array a node references; positions in the pool are
        // settled later by sortInstances, so the order of these calls is not the final order.
        shiftTable = shiftTable.clone();
        instances.add(new Vulcan_KeyNode(5251348106133661260L));
        instances.add(new Vulcan_KeyNode(-1907056048756368997L));
        instances.add(new Vulcan_KeyNode(6125984170600115955L));
        instances.add(new Vulcan_KeyNode(-5131127808225231535L));
        instances.add(new Vulcan_KeyNode(-7845615838507186024L));
        instances.add(new Vulcan_KeyNode(-6985010636486498701L));
        instances.add(new Vulcan_KeyNode(6617150817620193698L));
        instances.add(new Vulcan_KeyNode(550302436128916454L));
        instances.add(new Vulcan_KeyNode(-694392318182911380L));
        instances.add(new Vulcan_KeyNode(2540547811263999300L));
        instances.add(new Vulcan_KeyNode(7510889430643275391L));
        instances.add(new Vulcan_KeyNode(1890399657798361646L));
        instances.add(new Vulcan_KeyNode(-1267833502903855040L));
        instances.add(new Vulcan_KeyNode(-1999722420025183001L));
        instances.add(new Vulcan_KeyNode(-3915075531542449298L));
        instances.add(new Vulcan_KeyNode(5966288629591817101L));
        instances.add(new Vulcan_KeyNode(6905798744534508533L));
        instances.add(new Vulcan_KeyNode(6725783629035903122L));
        instances.add(new Vulcan_KeyNode(-7428726827849269955L));
        instances.add(new Vulcan_KeyNode(-7434315588182752116L));
        instances.add(new Vulcan_KeyNode(-164931542432493112L));
        instances.add(new Vulcan_KeyNode(4402070462252963661L));
        instances.add(new Vulcan_KeyNode(6236249249070769673L));
        instances.add(new Vulcan_KeyNode(3241056252628475397L));
        instances.add(new Vulcan_KeyNode(1341178217108359920L));
        instances.add(new Vulcan_KeyNode(324270804187009313L));
        instances.add(new Vulcan_KeyNode(6754922812794219828L));
        instances.add(new Vulcan_KeyNode(-3084740859194365012L));
        instances.add(new Vulcan_KeyNode(-4712453892814652217L));
        instances.add(new Vulcan_KeyNode(5009077319501723982L));
        instances.add(new Vulcan_KeyNode(742404905925591337L));
        instances.add(new Vulcan_KeyNode(1043293175458429411L));
        instances.add(new Vulcan_KeyNode(-8654577750747843906L));
        instances.add(new Vulcan_KeyNode(-2138575147142043475L));
        instances.add(new Vulcan_KeyNode(7414756272903873624L));
        instances.add(new Vulcan_KeyNode(-6268783163417570001L));
        instances.add(new Vulcan_KeyNode(8320198046295268425L));
        instances.add(new Vulcan_KeyNode(934026740412957462L));
        instances.add(new Vulcan_KeyNode(5376542287780703416L));
        instances.add(new Vulcan_KeyNode(-3395354537898568142L));
        instances.add(new Vulcan_KeyNode(-4734035636460273938L));
        instances.add(new Vulcan_KeyNode(8566199718447090803L));
        instances.add(new Vulcan_KeyNode(8927837073939524636L));
        instances.add(new Vulcan_KeyNode(967308127984854380L));
        instances.add(new Vulcan_KeyNode(-7593109391461845538L));
        instances.add(new Vulcan_KeyNode(8948237819761866456L));
        instances.add(new Vulcan_KeyNode(-3271848596544272744L));
        instances.add(new Vulcan_KeyNode(-2085937412645928889L));
        instances.add(new Vulcan_KeyNode(-8516210508726828426L));
        instances.add(new Vulcan_KeyNode(-4832707729336073327L));
        instances.add(new Vulcan_KeyNode(-8152069219992656755L));
        instances.add(new Vulcan_KeyNode(322179859029002478L));
        instances.add(new Vulcan_KeyNode(-4444131977006469837L));
        instances.add(new Vulcan_KeyNode(-2338336170924093107L));
        instances.add(new Vulcan_KeyNode(3259066349307409416L));
        instances.add(new Vulcan_KeyNode(8553980118141720922L));
        instances.add(new Vulcan_KeyNode(6903341919043949109L));
        instances.add(new Vulcan_KeyNode(-8524506612956050599L));
        instances.add(new Vulcan_KeyNode(-7248727487066714124L));
        instances.add(new Vulcan_KeyNode(-4773306431310591865L));
        instances.add(new Vulcan_KeyNode(8926699945570258763L));
        instances.add(new Vulcan_KeyNode(-8881216402381191817L));
        instances.add(new Vulcan_KeyNode(-5442999843315005694L));
        instances.add(new Vulcan_KeyNode(-4493247678285936566L));
        instances.add(new Vulcan_KeyNode(-469982313349419178L));
        instances.add(new Vulcan_KeyNode(-2417430059066455971L));
        instances.add(new Vulcan_KeyNode(-8554294562665870203L));
        instances.add(new Vulcan_KeyNode(1052387843590254637L));
        instances.add(new Vulcan_KeyNode(8238942132668324145L));
        instances.add(new Vulcan_KeyNode(-2430166960849238540L));
        instances.add(new Vulcan_KeyNode(6334055895063862568L));
        instances.add(new Vulcan_KeyNode(-2140168994487713195L));
        instances.add(new Vulcan_KeyNode(-4858865139060535224L));
        instances.add(new Vulcan_KeyNode(-521489489220929848L));
        instances.add(new Vulcan_KeyNode(1934449697795494005L));
        instances.add(new Vulcan_KeyNode(5312927846514951790L));
        instances.add(new Vulcan_KeyNode(5099991770479242116L));
        instances.add(new Vulcan_KeyNode(-1332687315662182562L));
        instances.add(new Vulcan_KeyNode(805896473133813039L));
        instances.add(new Vulcan_KeyNode(-6598400379679430242L));
        instances.add(new Vulcan_KeyNode(-6859744760654886738L));
        instances.add(new Vulcan_KeyNode(1485136591055392635L));
        instances.add(new Vulcan_KeyNode(-748771249444111716L));
        instances.add(new Vulcan_KeyNode(-2991347174948441436L));
        instances.add(new Vulcan_KeyNode(-1758936299762804568L));
        instances.add(new Vulcan_KeyNode(-4464184736868425875L));
        instances.add(new Vulcan_KeyNode(-1066053795151266729L));
        instances.add(new Vulcan_KeyNode(-8395180333114422805L));
        instances.add(new Vulcan_KeyNode(3171382898857012331L));
        instances.add(new Vulcan_KeyNode(-3189163109708397141L));
        instances.add(new Vulcan_KeyNode(1933879590164657477L));
        instances.add(new Vulcan_KeyNode(8317175109148687827L));
        instances.add(new Vulcan_KeyNode(-5102973011061784529L));
        instances.add(new Vulcan_KeyNode(-8804232190828106845L));
        instances.add(new Vulcan_KeyNode(1653136641676102782L));
        instances.add(new Vulcan_KeyNode(-2146165519161332391L));
        instances.add(new Vulcan_KeyNode(1100451357970173306L));
        // Same entries again in a new array; the pool keeps growing in one list regardless of
        // which table array its nodes reference.
        shiftTable = shiftTable.clone();
        instances.add(new Vulcan_KeyNode(-6627184940576439759L));
        instances.add(new Vulcan_KeyNode(1700615514954781693L));
        instances.add(new Vulcan_KeyNode(5317064585246570862L));
        instances.add(new Vulcan_KeyNode(-942448049659972794L));
        instances.add(new Vulcan_KeyNode(2088773379417985315L));
        instances.add(new Vulcan_KeyNode(1626293288598075647L));
        instances.add(new Vulcan_KeyNode(-568920148688672894L));
        instances.add(new Vulcan_KeyNode(7256517203707411873L));
        instances.add(new Vulcan_KeyNode(2965861200013831264L));
        instances.add(new Vulcan_KeyNode(-6593970438556482911L));
        instances.add(new Vulcan_KeyNode(5686445342270921078L));
        instances.add(new Vulcan_KeyNode(-8579190025725640068L));
        instances.add(new Vulcan_KeyNode(-5132592443296272779L));
        instances.add(new Vulcan_KeyNode(-5122411817215807102L));
        instances.add(new Vulcan_KeyNode(-2173315483163469256L));
        instances.add(new Vulcan_KeyNode(-865091074212556511L));
        instances.add(new Vulcan_KeyNode(-9116034658609583654L));
        instances.add(new Vulcan_KeyNode(1843037146635309086L));
        instances.add(new Vulcan_KeyNode(-339022911294577837L));
        instances.add(new Vulcan_KeyNode(-7764675157270542630L));
        instances.add(new Vulcan_KeyNode(4462163884727888739L));
        instances.add(new Vulcan_KeyNode(3508054214232204036L));
        instances.add(new Vulcan_KeyNode(976225613553123806L));
        instances.add(new Vulcan_KeyNode(889901197154857725L));
        instances.add(new Vulcan_KeyNode(-1262945535477499209L));
        instances.add(new Vulcan_KeyNode(2620837597899518754L));
        instances.add(new Vulcan_KeyNode(-4647280359553168845L));
        instances.add(new Vulcan_KeyNode(7672305100585384758L));
        instances.add(new Vulcan_KeyNode(-8231587509598433458L));
        instances.add(new Vulcan_KeyNode(-5207834542733577531L));
        instances.add(new Vulcan_KeyNode(-1024187563379858844L));
        instances.add(new Vulcan_KeyNode(-3946207441513265080L));
        instances.add(new Vulcan_KeyNode(-2840628121321529322L));
        instances.add(new Vulcan_KeyNode(4633731169999542422L));
        instances.add(new Vulcan_KeyNode(-6697895243534653645L));
        instances.add(new Vulcan_KeyNode(4564921588055493257L));
        instances.add(new Vulcan_KeyNode(2139926816286273764L));
        instances.add(new Vulcan_KeyNode(1789642014731329394L));
        instances.add(new Vulcan_KeyNode(7555307274530297453L));
        instances.add(new Vulcan_KeyNode(-161619863127390073L));
        instances.add(new Vulcan_KeyNode(-8408210714991276702L));
        instances.add(new Vulcan_KeyNode(1349986316809314724L));
        instances.add(new Vulcan_KeyNode(-909299090035793763L));
        instances.add(new Vulcan_KeyNode(1047519724609063186L));
        instances.add(new Vulcan_KeyNode(-6480521675196464365L));
        instances.add(new Vulcan_KeyNode(5099991771552983940L));
        instances.add(new Vulcan_KeyNode(-7635494290713526950L));
        instances.add(new Vulcan_KeyNode(-4759388755312735152L));
        instances.add(new Vulcan_KeyNode(-7529923731266503622L));
        instances.add(new Vulcan_KeyNode(2890341790698253018L));
        instances.add(new Vulcan_KeyNode(-8327148886532259025L));
        instances.add(new Vulcan_KeyNode(-153252648209934808L));
        instances.add(new Vulcan_KeyNode(2025706494611888080L));
        instances.add(new Vulcan_KeyNode(1989138888202315012L));
        instances.add(new Vulcan_KeyNode(8852831552135873268L));
        instances.add(new Vulcan_KeyNode(144899128344891219L));
        instances.add(new Vulcan_KeyNode(400475060897622792L));
        instances.add(new Vulcan_KeyNode(-9013107797171565224L));
        instances.add(new Vulcan_KeyNode(5716359477588364995L));
        instances.add(new Vulcan_KeyNode(7829673361863320759L));
        instances.add(new Vulcan_KeyNode(-8063029958949991778L));
        instances.add(new Vulcan_KeyNode(6774351124215995000L));
        instances.add(new Vulcan_KeyNode(-3280857817963630565L));
        instances.add(new Vulcan_KeyNode(4347121190649959718L));
        instances.add(new Vulcan_KeyNode(9204373088502163236L));
        instances.add(new Vulcan_KeyNode(-2197250389543491143L));
        instances.add(new Vulcan_KeyNode(-2709113245978643427L));
        instances.add(new Vulcan_KeyNode(-7239028248089911112L));
        instances.add(new Vulcan_KeyNode(-270746385205564338L));
        instances.add(new Vulcan_KeyNode(-1510100222934084418L));
        instances.add(new Vulcan_KeyNode(-3855824823734436754L));
        instances.add(new Vulcan_KeyNode(8226047819245337385L));
        instances.add(new Vulcan_KeyNode(-2043846346846333513L));
        instances.add(new Vulcan_KeyNode(-8866291218067966181L));
        instances.add(new Vulcan_KeyNode(8696252785721218600L));
        instances.add(new Vulcan_KeyNode(2013211025439182543L));
        instances.add(new Vulcan_KeyNode(-516786011793537908L));
        instances.add(new Vulcan_KeyNode(-3969911057987369355L));
        instances.add(new Vulcan_KeyNode(-701339056685734961L));
        instances.add(new Vulcan_KeyNode(7939807296938610157L));
        instances.add(new Vulcan_KeyNode(-4803906417081659566L));
        instances.add(new Vulcan_KeyNode(-6171547711251768580L));
        instances.add(new Vulcan_KeyNode(-4117454164570095485L));
        instances.add(new Vulcan_KeyNode(-547394269776653395L));
        instances.add(new Vulcan_KeyNode(-5870849926782926003L));
        instances.add(new Vulcan_KeyNode(-1093649749178695310L));
        instances.add(new Vulcan_KeyNode(5747512935079623609L));
        instances.add(new Vulcan_KeyNode(8949288588516991022L));
        instances.add(new Vulcan_KeyNode(-7707897247138483938L));
        instances.add(new Vulcan_KeyNode(-8021932293231969329L));
        instances.add(new Vulcan_KeyNode(3500217208622787460L));
        instances.add(new Vulcan_KeyNode(9008977707072147796L));
        instances.add(new Vulcan_KeyNode(-8725212360866194367L));
        instances.add(new Vulcan_KeyNode(3203399303628533251L));
        instances.add(new Vulcan_KeyNode(-7929476425251466297L));
        instances.add(new Vulcan_KeyNode(-7521495700887796710L));
        instances.add(new Vulcan_KeyNode(5579120996067144752L));
        instances.add(new Vulcan_KeyNode(-6534417190050564371L));
        instances.add(new Vulcan_KeyNode(5087475642088254093L));
        instances.add(new Vulcan_KeyNode(5641124255346204492L));
        instances.add(new Vulcan_KeyNode(3458914644498281165L));
        instances.add(new Vulcan_KeyNode(2832346634830558550L));
        instances.add(new Vulcan_KeyNode(2214814954656308914L));
        instances.add(new Vulcan_KeyNode(1120140269230636074L));
        instances.add(new Vulcan_KeyNode(-2055111933604311333L));
        instances.add(new Vulcan_KeyNode(9199595775583843452L));
        instances.add(new Vulcan_KeyNode(-6028547978404237175L));
        instances.add(new Vulcan_KeyNode(5242291906831446724L));
        instances.add(new Vulcan_KeyNode(2956495012569875446L));
        instances.add(new Vulcan_KeyNode(6156098995834984307L));
        instances.add(new Vulcan_KeyNode(-8794818633599316359L));
        instances.add(new Vulcan_KeyNode(2666001988992550182L));
        instances.add(new Vulcan_KeyNode(-1823853556264803892L));
        instances.add(new Vulcan_KeyNode(1365513292427844640L));
        instances.add(new Vulcan_KeyNode(5817116031261534720L));
        instances.add(new Vulcan_KeyNode(3413313584587496453L));
        instances.add(new Vulcan_KeyNode(-7728655119509253857L));
        instances.add(new Vulcan_KeyNode(8660446202147485225L));
        instances.add(new Vulcan_KeyNode(-2694249712765159233L));
        instances.add(new Vulcan_KeyNode(9222323741763358885L));
        instances.add(new Vulcan_KeyNode(-3778430460685035774L));
        instances.add(new Vulcan_KeyNode(-4780406744596530800L));
        instances.add(new Vulcan_KeyNode(4267180736620857049L));
        instances.add(new Vulcan_KeyNode(2660859265331024729L));
        instances.add(new Vulcan_KeyNode(9022554890819468183L));
        instances.add(new Vulcan_KeyNode(-8114258770558441398L));
        instances.add(new Vulcan_KeyNode(-89408712753940020L));
        instances.add(new Vulcan_KeyNode(7830724653537571423L));
        instances.add(new Vulcan_KeyNode(1389512853226650397L));
        instances.add(new Vulcan_KeyNode(2674743365431071850L));
        instances.add(new Vulcan_KeyNode(-4544605713292391398L));
        instances.add(new Vulcan_KeyNode(-5965272624259077155L));
        instances.add(new Vulcan_KeyNode(-3516521696654332577L));
        instances.add(new Vulcan_KeyNode(-7457948656640532167L));
        instances.add(new Vulcan_KeyNode(-7835553618327805741L));
        instances.add(new Vulcan_KeyNode(6819793075753827445L));
        instances.add(new Vulcan_KeyNode(-5717237731013123730L));
        instances.add(new Vulcan_KeyNode(-8904167948379078220L));
        instances.add(new Vulcan_KeyNode(449667512682478457L));
        instances.add(new Vulcan_KeyNode(-7979851545777071714L));
        instances.add(new Vulcan_KeyNode(-5567079567764793538L));
        // Another copy; each preset node still extracts with the same entries, so its hashCode,
        // equals and precedes results depend only on its raw value.
        shiftTable = shiftTable.clone();
        instances.add(new Vulcan_KeyNode(-7461248366593771195L));
        instances.add(new Vulcan_KeyNode(-1948480200377136266L));
        instances.add(new Vulcan_KeyNode(-9218071724512011L));
        instances.add(new Vulcan_KeyNode(6402879635368356799L));
        instances.add(new Vulcan_KeyNode(7590425051299248556L));
        instances.add(new Vulcan_KeyNode(-2780456462350488770L));
        instances.add(new Vulcan_KeyNode(5162267329604744966L));
        instances.add(new Vulcan_KeyNode(8033109117069076213L));
        instances.add(new Vulcan_KeyNode(4726841746450049249L));
        instances.add(new Vulcan_KeyNode(5579289279030100747L));
        instances.add(new Vulcan_KeyNode(-1343328101702007220L));
        instances.add(new Vulcan_KeyNode(-1796554256115344071L));
        instances.add(new Vulcan_KeyNode(1439624615105398002L));
        instances.add(new Vulcan_KeyNode(-5038528628528206931L));
        instances.add(new Vulcan_KeyNode(-5899700341989966996L));
        instances.add(new Vulcan_KeyNode(5725062321251702107L));
        instances.add(new Vulcan_KeyNode(2539544542601179949L));
        instances.add(new Vulcan_KeyNode(4998231453323850610L));
        instances.add(new Vulcan_KeyNode(-2103863724932677776L));
        instances.add(new Vulcan_KeyNode(-2631707582272054296L));
        instances.add(new Vulcan_KeyNode(-4305767843904920104L));
        instances.add(new Vulcan_KeyNode(8959012222026795898L));
        instances.add(new Vulcan_KeyNode(-7465412968774242140L));
        instances.add(new Vulcan_KeyNode(2238174188663625866L));
        instances.add(new Vulcan_KeyNode(7979270519670516662L));
        instances.add(new Vulcan_KeyNode(8069478748363382929L));
        instances.add(new Vulcan_KeyNode(5364848329040320453L));
        instances.add(new Vulcan_KeyNode(-4738600237659688005L));
        instances.add(new Vulcan_KeyNode(-2898478176315746806L));
        instances.add(new Vulcan_KeyNode(7884195065241936250L));
        instances.add(new Vulcan_KeyNode(-5934811391904179040L));
        instances.add(new Vulcan_KeyNode(-1756031999455849728L));
        instances.add(new Vulcan_KeyNode(1787038608504615548L));
        instances.add(new Vulcan_KeyNode(2273636857224766352L));
        instances.add(new Vulcan_KeyNode(5541772407362220555L));
        instances.add(new Vulcan_KeyNode(-5753404018941807978L));
        instances.add(new Vulcan_KeyNode(1984059223779362173L));
        instances.add(new Vulcan_KeyNode(7200843671539925952L));
        instances.add(new Vulcan_KeyNode(-5618232808713243010L));
        instances.add(new Vulcan_KeyNode(2945577118408780264L));
        instances.add(new Vulcan_KeyNode(8441673352007628393L));
        instances.add(new Vulcan_KeyNode(3187080453799511325L));
        instances.add(new Vulcan_KeyNode(2066396375090809310L));
        instances.add(new Vulcan_KeyNode(-5442570309684608466L));
        instances.add(new Vulcan_KeyNode(-1799817384868460643L));
        instances.add(new Vulcan_KeyNode(1224428192685782733L));
        instances.add(new Vulcan_KeyNode(-1733452618953825756L));
        instances.add(new Vulcan_KeyNode(3733377049308660906L));
        instances.add(new Vulcan_KeyNode(-99003341982662650L));
        instances.add(new Vulcan_KeyNode(-1153172344637262834L));
        instances.add(new Vulcan_KeyNode(-1291031216191598265L));
        instances.add(new Vulcan_KeyNode(3725126257697645115L));
        instances.add(new Vulcan_KeyNode(-1009989837565194624L));
        instances.add(new Vulcan_KeyNode(4808114775802156329L));
        instances.add(new Vulcan_KeyNode(-6041700196996646739L));
        instances.add(new Vulcan_KeyNode(-3710947046701593340L));
        instances.add(new Vulcan_KeyNode(-5267285789770684643L));
        instances.add(new Vulcan_KeyNode(-7543025224088220483L));
        instances.add(new Vulcan_KeyNode(6873770865375925493L));
        instances.add(new Vulcan_KeyNode(4608525189579463715L));
        instances.add(new Vulcan_KeyNode(1393609005259288288L));
        instances.add(new Vulcan_KeyNode(3129386365668626208L));
        instances.add(new Vulcan_KeyNode(7752487295665365691L));
        instances.add(new Vulcan_KeyNode(-1114898929003317206L));
        instances.add(new Vulcan_KeyNode(2275727272871634764L));
        instances.add(new Vulcan_KeyNode(4607833817974336726L));
        instances.add(new Vulcan_KeyNode(7028582649298321029L));
        instances.add(new Vulcan_KeyNode(8617249099866714043L));
        instances.add(new Vulcan_KeyNode(-7935406035585377893L));
        instances.add(new Vulcan_KeyNode(-4217038510684800488L));
        instances.add(new Vulcan_KeyNode(-7328127462977521747L));
        instances.add(new Vulcan_KeyNode(-5871131003299475636L));
        instances.add(new Vulcan_KeyNode(-2613672189591266279L));
        instances.add(new Vulcan_KeyNode(-4747816614677346893L));
        instances.add(new Vulcan_KeyNode(8103604742497690433L));
        instances.add(new Vulcan_KeyNode(5158540576225214855L));
        instances.add(new Vulcan_KeyNode(2264398751149497487L));
        instances.add(new Vulcan_KeyNode(2957675979900040040L));
        instances.add(new Vulcan_KeyNode(-2707921272346544666L));
        instances.add(new Vulcan_KeyNode(-4050842338037352772L));
        instances.add(new Vulcan_KeyNode(7448536253958010198L));
        instances.add(new Vulcan_KeyNode(3785772172064555205L));
        instances.add(new Vulcan_KeyNode(-3505959105895688176L));
        instances.add(new Vulcan_KeyNode(-3067298880765701725L));
        instances.add(new Vulcan_KeyNode(6349310529671587100L));
        instances.add(new Vulcan_KeyNode(7487047854811303551L));
        instances.add(new Vulcan_KeyNode(2448011693527323835L));
        instances.add(new Vulcan_KeyNode(2659187685949723036L));
        instances.add(new Vulcan_KeyNode(-6951375813033151768L));
        instances.add(new Vulcan_KeyNode(-3221820326036262007L));
        instances.add(new Vulcan_KeyNode(-9068480247489302051L));
        instances.add(new Vulcan_KeyNode(-1287433886963981208L));
        instances.add(new Vulcan_KeyNode(-2867562149587371693L));
        instances.add(new Vulcan_KeyNode(-1202435868338390564L));
        instances.add(new Vulcan_KeyNode(4144805499836376572L));
        instances.add(new Vulcan_KeyNode(4288149719283882528L));
        instances.add(new Vulcan_KeyNode(-5382712737484363196L));
        instances.add(new Vulcan_KeyNode(-5389444131139871971L));
        instances.add(new Vulcan_KeyNode(6489930910084280837L));
        instances.add(new Vulcan_KeyNode(-6947132390601067021L));
        instances.add(new Vulcan_KeyNode(-2706017190201912236L));
        instances.add(new Vulcan_KeyNode(2438864473134740893L));
        instances.add(new Vulcan_KeyNode(-8868482196576818649L));
        instances.add(new Vulcan_KeyNode(8991892421498615031L));
        instances.add(new Vulcan_KeyNode(8677117286176405679L));
        instances.add(new Vulcan_KeyNode(1910313431140309386L));
        instances.add(new Vulcan_KeyNode(8762738871988255328L));
        instances.add(new Vulcan_KeyNode(522027846812846487L));
        instances.add(new Vulcan_KeyNode(-8592488789476237258L));
        instances.add(new Vulcan_KeyNode(-2984530612379167349L));
        instances.add(new Vulcan_KeyNode(640946197678549571L));
        instances.add(new Vulcan_KeyNode(4544712459872873025L));
        instances.add(new Vulcan_KeyNode(-5900548217099243870L));
        instances.add(new Vulcan_KeyNode(-913455177104318015L));
        instances.add(new Vulcan_KeyNode(8404024328168884758L));
        instances.add(new Vulcan_KeyNode(-2639359523495838090L));
        instances.add(new Vulcan_KeyNode(-6470750690393702181L));
        instances.add(new Vulcan_KeyNode(-9038272788384620477L));
        instances.add(new Vulcan_KeyNode(-7892814339594095652L));
        instances.add(new Vulcan_KeyNode(-6575222172373583105L));
        instances.add(new Vulcan_KeyNode(971189873676117725L));
        instances.add(new Vulcan_KeyNode(7573807806229941274L));
        instances.add(new Vulcan_KeyNode(-8761745689305508828L));
        instances.add(new Vulcan_KeyNode(-3578942083651722074L));
        instances.add(new Vulcan_KeyNode(-6585087819385497989L));
        instances.add(new Vulcan_KeyNode(-8728043173136225291L));
        // Another copy with unchanged entries; nodes below capture it.
        shiftTable = shiftTable.clone();
        instances.add(new Vulcan_KeyNode(-4317446547003978051L));
        instances.add(new Vulcan_KeyNode(1256516512945638051L));
        instances.add(new Vulcan_KeyNode(2147661750233428640L));
        instances.add(new Vulcan_KeyNode(5647376202865515793L));
        instances.add(new Vulcan_KeyNode(4119039027662990123L));
        instances.add(new Vulcan_KeyNode(-5579672605232276401L));
        instances.add(new Vulcan_KeyNode(-4452843908352205801L));
        instances.add(new Vulcan_KeyNode(3629215559990908247L));
        instances.add(new Vulcan_KeyNode(-7400154533547114389L));
        instances.add(new Vulcan_KeyNode(-8157482161924242696L));
        instances.add(new Vulcan_KeyNode(6043790679906274646L));
        instances.add(new Vulcan_KeyNode(2633490645213979966L));
        instances.add(new Vulcan_KeyNode(-8166843920752326836L));
        instances.add(new Vulcan_KeyNode(-5825161762646837983L));
        instances.add(new Vulcan_KeyNode(-5126837211781864038L));
        instances.add(new Vulcan_KeyNode(1420130349686814154L));
        instances.add(new Vulcan_KeyNode(-4339215452445725360L));
        instances.add(new Vulcan_KeyNode(395292142109256339L));
        instances.add(new Vulcan_KeyNode(1094517546452646393L));
        instances.add(new Vulcan_KeyNode(6416444260172962792L));
        instances.add(new Vulcan_KeyNode(-4750502486396105780L));
        instances.add(new Vulcan_KeyNode(5024820941396895997L));
        instances.add(new Vulcan_KeyNode(4323687426756275719L));
        instances.add(new Vulcan_KeyNode(5569859274897001297L));
        instances.add(new Vulcan_KeyNode(8052871754618654515L));
        instances.add(new Vulcan_KeyNode(-4996364885116745760L));
        instances.add(new Vulcan_KeyNode(-563227838845746748L));
        instances.add(new Vulcan_KeyNode(285628823567566146L));
        instances.add(new Vulcan_KeyNode(4477219382934248935L));
        instances.add(new Vulcan_KeyNode(-1750265636776062324L));
        instances.add(new Vulcan_KeyNode(5904444706370973934L));
        instances.add(new Vulcan_KeyNode(-7035225980288616185L));
        instances.add(new Vulcan_KeyNode(8857807393715239134L));
        instances.add(new Vulcan_KeyNode(1110924813890044339L));
        instances.add(new Vulcan_KeyNode(-2251305979559182813L));
        instances.add(new Vulcan_KeyNode(-1609454397942961527L));
        instances.add(new Vulcan_KeyNode(5573986337032127266L));
        instances.add(new Vulcan_KeyNode(1690274411014841981L));
        instances.add(new Vulcan_KeyNode(2498101198822465727L));
        instances.add(new Vulcan_KeyNode(498072026091692576L));
        instances.add(new Vulcan_KeyNode(-4016896622441286041L));
        instances.add(new Vulcan_KeyNode(8960194485492193747L));
        instances.add(new Vulcan_KeyNode(-178723807152077622L));
        instances.add(new Vulcan_KeyNode(1276453454282003966L));
        instances.add(new Vulcan_KeyNode(6967305111510163785L));
        instances.add(new Vulcan_KeyNode(-2384161564085998945L));
        instances.add(new Vulcan_KeyNode(-7665595522649823553L));
        instances.add(new Vulcan_KeyNode(3052961015244662575L));
        instances.add(new Vulcan_KeyNode(-5959367707632583093L));
        instances.add(new Vulcan_KeyNode(-1107600218683876251L));
        instances.add(new Vulcan_KeyNode(-1169142839944237561L));
        instances.add(new Vulcan_KeyNode(1248562887778004580L));
        instances.add(new Vulcan_KeyNode(5263250031706628446L));
        instances.add(new Vulcan_KeyNode(-971296286492623426L));
        instances.add(new Vulcan_KeyNode(6922898480576158870L));
        instances.add(new Vulcan_KeyNode(-7064943621933827994L));
        instances.add(new Vulcan_KeyNode(5349442921102591093L));
        instances.add(new Vulcan_KeyNode(3291083578318356981L));
        instances.add(new Vulcan_KeyNode(3311274872475106439L));
        instances.add(new Vulcan_KeyNode(-1899522332319573934L));
        instances.add(new Vulcan_KeyNode(7759018706753983768L));
        instances.add(new Vulcan_KeyNode(-34593698306736228L));
        instances.add(new Vulcan_KeyNode(-6811963756467750932L));
        instances.add(new Vulcan_KeyNode(-1679254912182742726L));
        instances.add(new Vulcan_KeyNode(-4668868439624032513L));
        instances.add(new Vulcan_KeyNode(6149457478446739282L));
        instances.add(new Vulcan_KeyNode(-7230872236924072697L));
        instances.add(new Vulcan_KeyNode(6193388183932144884L));
        instances.add(new Vulcan_KeyNode(-3333774723929791155L));
        instances.add(new Vulcan_KeyNode(-385467600851872010L));
        instances.add(new Vulcan_KeyNode(-714509314933575017L));
        instances.add(new Vulcan_KeyNode(-214027704872405350L));
        instances.add(new Vulcan_KeyNode(-9096847706024610006L));
        instances.add(new Vulcan_KeyNode(-4310970354289720887L));
        instances.add(new Vulcan_KeyNode(-2300341738432210342L));
        instances.add(new Vulcan_KeyNode(-1668273890479903333L));
        instances.add(new Vulcan_KeyNode(-7140725168954135777L));
        instances.add(new Vulcan_KeyNode(5893968440787671325L));
        // Another copy; the nodes built below use it until the next clone.
        shiftTable = shiftTable.clone();
        instances.add(new Vulcan_KeyNode(6127795837691999818L));
        instances.add(new Vulcan_KeyNode(-4201766279257394139L));
        instances.add(new Vulcan_KeyNode(-34874749403186749L));
        instances.add(new Vulcan_KeyNode(7042657496775618832L));
        instances.add(new Vulcan_KeyNode(1749933886764279812L));
        instances.add(new Vulcan_KeyNode(-3431876752764748766L));
        instances.add(new Vulcan_KeyNode(-4691736754808880235L));
        instances.add(new Vulcan_KeyNode(-5002562929036452118L));
        instances.add(new Vulcan_KeyNode(-5478048773787959085L));
        instances.add(new Vulcan_KeyNode(-4458110111621678710L));
        instances.add(new Vulcan_KeyNode(5915017772390976014L));
        instances.add(new Vulcan_KeyNode(2763822139402654523L));
        instances.add(new Vulcan_KeyNode(-8849830297114644424L));
        instances.add(new Vulcan_KeyNode(4839477055377265238L));
        instances.add(new Vulcan_KeyNode(-741052387025196153L));
        instances.add(new Vulcan_KeyNode(-6926463548090688844L));
        instances.add(new Vulcan_KeyNode(1922486653721313692L));
        instances.add(new Vulcan_KeyNode(-7097644115923531694L));
        instances.add(new Vulcan_KeyNode(-1778044501135202794L));
        instances.add(new Vulcan_KeyNode(7203737585843097059L));
        instances.add(new Vulcan_KeyNode(-6638200635596857064L));
        instances.add(new Vulcan_KeyNode(81863048650860307L));
        instances.add(new Vulcan_KeyNode(-8680518295550476985L));
        instances.add(new Vulcan_KeyNode(-2091992323726783000L));
        instances.add(new Vulcan_KeyNode(-5932428800019009361L));
        instances.add(new Vulcan_KeyNode(-8950741390419713923L));
        instances.add(new Vulcan_KeyNode(8005783324921433731L));
        instances.add(new Vulcan_KeyNode(1188338269635045874L));
        instances.add(new Vulcan_KeyNode(5049956109200327910L));
        instances.add(new Vulcan_KeyNode(6326250932319529831L));
        instances.add(new Vulcan_KeyNode(2874015154870989264L));
        instances.add(new Vulcan_KeyNode(-3109444355960810414L));
        instances.add(new Vulcan_KeyNode(428293127289948921L));
        instances.add(new Vulcan_KeyNode(5414318679997971552L));
        instances.add(new Vulcan_KeyNode(4282247196967167918L));
        instances.add(new Vulcan_KeyNode(-3806076563931719815L));
        instances.add(new Vulcan_KeyNode(1867027141588148280L));
        instances.add(new Vulcan_KeyNode(-7783522590914171420L));
        instances.add(new Vulcan_KeyNode(2859390801112988745L));
        instances.add(new Vulcan_KeyNode(6593278835786527511L));
        instances.add(new Vulcan_KeyNode(-6602836367992512718L));
        instances.add(new Vulcan_KeyNode(-38547923270947076L));
        instances.add(new Vulcan_KeyNode(3228966351692332660L));
        instances.add(new Vulcan_KeyNode(8201719902544086235L));
        instances.add(new Vulcan_KeyNode(-266200214010245677L));
        instances.add(new Vulcan_KeyNode(5575669304081934949L));
        instances.add(new Vulcan_KeyNode(-5875062283686464581L));
        instances.add(new Vulcan_KeyNode(7261645369440181156L));
        instances.add(new Vulcan_KeyNode(-4347926233086050584L));
        instances.add(new Vulcan_KeyNode(834959365688917092L));
        instances.add(new Vulcan_KeyNode(8733764220485811216L));
        instances.add(new Vulcan_KeyNode(-2604541201381618136L));
        instances.add(new Vulcan_KeyNode(-5196797114587406879L));
        instances.add(new Vulcan_KeyNode(1233586079289518294L));
        instances.add(new Vulcan_KeyNode(-3233286401984683772L));
        instances.add(new Vulcan_KeyNode(-9142784945443565948L));
        instances.add(new Vulcan_KeyNode(254959915350353441L));
        instances.add(new Vulcan_KeyNode(-1615243287828782330L));
        instances.add(new Vulcan_KeyNode(1687046991669320555L));
        instances.add(new Vulcan_KeyNode(1080753746416004074L));
        instances.add(new Vulcan_KeyNode(841751119803111479L));
        instances.add(new Vulcan_KeyNode(-3274731804447919771L));
        instances.add(new Vulcan_KeyNode(-8100004062792957825L));
        instances.add(new Vulcan_KeyNode(-137212813184056430L));
        instances.add(new Vulcan_KeyNode(-4017401447570204694L));
        instances.add(new Vulcan_KeyNode(313949556456165951L));
        instances.add(new Vulcan_KeyNode(5880946960614009278L));
        instances.add(new Vulcan_KeyNode(289216546141800414L));
        instances.add(new Vulcan_KeyNode(-6308530426959074592L));
        instances.add(new Vulcan_KeyNode(-2058775774841563636L));
        instances.add(new Vulcan_KeyNode(-5754370584653896539L));
        instances.add(new Vulcan_KeyNode(-2127221338551122136L));
        instances.add(new Vulcan_KeyNode(4771718722954533392L));
        instances.add(new Vulcan_KeyNode(-3938306201767813388L));
        instances.add(new Vulcan_KeyNode(5496596912225410444L));
        instances.add(new Vulcan_KeyNode(-8888766642191870751L));
        instances.add(new Vulcan_KeyNode(-1454433948029699846L));
        instances.add(new Vulcan_KeyNode(5971166076856630634L));
        instances.add(new Vulcan_KeyNode(-8109120535041626715L));
        instances.add(new Vulcan_KeyNode(-610773417524013001L));
        instances.add(new Vulcan_KeyNode(-7126430890465680191L));
        instances.add(new Vulcan_KeyNode(5488364811843887599L));
        instances.add(new Vulcan_KeyNode(4318631314182800929L));
        instances.add(new Vulcan_KeyNode(4096449741681245171L));
        instances.add(new Vulcan_KeyNode(4558377301441366399L));
        instances.add(new Vulcan_KeyNode(3885227616506701653L));
        instances.add(new Vulcan_KeyNode(-2272036733622897563L));
        instances.add(new Vulcan_KeyNode(-584185651079475296L));
        instances.add(new Vulcan_KeyNode(2391088000237435358L));
        instances.add(new Vulcan_KeyNode(-6157668338716255125L));
        instances.add(new Vulcan_KeyNode(4417694097157583497L));
        instances.add(new Vulcan_KeyNode(-1209688214213163779L));
        instances.add(new Vulcan_KeyNode(4919440790345500154L));
        instances.add(new Vulcan_KeyNode(-2901416067332541895L));
        instances.add(new Vulcan_KeyNode(-7795275034377656701L));
        instances.add(new Vulcan_KeyNode(-4593035106264122283L));
        instances.add(new Vulcan_KeyNode(54203792602576820L));
        instances.add(new Vulcan_KeyNode(-1459651213238974132L));
        instances.add(new Vulcan_KeyNode(3458797088695748123L));
        instances.add(new Vulcan_KeyNode(-5052887066009835235L));
        instances.add(new Vulcan_KeyNode(552214847658305109L));
        instances.add(new Vulcan_KeyNode(-4953315169055599544L));
        instances.add(new Vulcan_KeyNode(3339725075670777261L));
        instances.add(new Vulcan_KeyNode(-1091672898743654533L));
        instances.add(new Vulcan_KeyNode(-3221327286630304267L));
        instances.add(new Vulcan_KeyNode(-7469475103693935463L));
        instances.add(new Vulcan_KeyNode(-6356334439447630476L));
        instances.add(new Vulcan_KeyNode(5351332773161914748L));
        instances.add(new Vulcan_KeyNode(405980298951922588L));
        instances.add(new Vulcan_KeyNode(650911390628087960L));
        instances.add(new Vulcan_KeyNode(1055916450843736071L));
        instances.add(new Vulcan_KeyNode(-7274758918853918089L));
        instances.add(new Vulcan_KeyNode(-3995726944729478345L));
        instances.add(new Vulcan_KeyNode(2313195255025464939L));
        instances.add(new Vulcan_KeyNode(-5890766220451031409L));
        instances.add(new Vulcan_KeyNode(-3243623639314684055L));
        instances.add(new Vulcan_KeyNode(-506001917543272088L));
        instances.add(new Vulcan_KeyNode(7840979172107849442L));
        instances.add(new Vulcan_KeyNode(575286231819054411L));
        instances.add(new Vulcan_KeyNode(-3053972199695845903L));
        instances.add(new Vulcan_KeyNode(-3662338450441972623L));
        instances.add(new Vulcan_KeyNode(1144500516230257019L));
        instances.add(new Vulcan_KeyNode(1043390446960904878L));
        instances.add(new Vulcan_KeyNode(-6361520966296652190L));
        instances.add(new Vulcan_KeyNode(-6529365256143180294L));
        instances.add(new Vulcan_KeyNode(7095070055418945253L));
        instances.add(new Vulcan_KeyNode(-3384009252439668800L));
        instances.add(new Vulcan_KeyNode(-4046240472319949462L));
        instances.add(new Vulcan_KeyNode(3452673317178722256L));
        instances.add(new Vulcan_KeyNode(-9214049467305952077L));
        instances.add(new Vulcan_KeyNode(-5034796329493469036L));
        instances.add(new Vulcan_KeyNode(401674780979077148L));
        instances.add(new Vulcan_KeyNode(9175540709929453303L));
        instances.add(new Vulcan_KeyNode(-8754563852157753158L));
        instances.add(new Vulcan_KeyNode(1122970787688426738L));
        instances.add(new Vulcan_KeyNode(7026330849485684357L));
        instances.add(new Vulcan_KeyNode(6374991667506474382L));
        instances.add(new Vulcan_KeyNode(-7086943355318996788L));
        instances.add(new Vulcan_KeyNode(-7426337856741425253L));
        instances.add(new Vulcan_KeyNode(-925529819168266922L));
        instances.add(new Vulcan_KeyNode(8811231386368077795L));
        instances.add(new Vulcan_KeyNode(2498259842624094130L));
        instances.add(new Vulcan_KeyNode(-1014128313128925804L));
        instances.add(new Vulcan_KeyNode(-1376247710593048690L));
        instances.add(new Vulcan_KeyNode(6188803332833684414L));
        instances.add(new Vulcan_KeyNode(4328251472110476325L));
        instances.add(new Vulcan_KeyNode(-6695982286864716064L));
        instances.add(new Vulcan_KeyNode(-1490045879362941862L));
        instances.add(new Vulcan_KeyNode(-6311768906884999882L));
        instances.add(new Vulcan_KeyNode(8638846914135073382L));
        instances.add(new Vulcan_KeyNode(6290758950325483212L));
        instances.add(new Vulcan_KeyNode(-2247270471203741078L));
        instances.add(new Vulcan_KeyNode(7595209213564209604L));
        instances.add(new Vulcan_KeyNode(-5251474805132846511L));
        instances.add(new Vulcan_KeyNode(-451610040006967207L));
        instances.add(new Vulcan_KeyNode(-971229301118235509L));
        instances.add(new Vulcan_KeyNode(2798088864486706795L));
        instances.add(new Vulcan_KeyNode(2036754289010614527L));
        instances.add(new Vulcan_KeyNode(-1614803197601023997L));
        instances.add(new Vulcan_KeyNode(-9017591839579305629L));
        instances.add(new Vulcan_KeyNode(5550061878440209877L));
        instances.add(new Vulcan_KeyNode(-4976459235524295372L));
        instances.add(new Vulcan_KeyNode(1954653714813188667L));
        instances.add(new Vulcan_KeyNode(-7418542874504716176L));
        instances.add(new Vulcan_KeyNode(-3773137359071651877L));
        instances.add(new Vulcan_KeyNode(-1674774436353887344L));
        instances.add(new Vulcan_KeyNode(2859017966662512580L));
        instances.add(new Vulcan_KeyNode(-2787768588471434831L));
        instances.add(new Vulcan_KeyNode(7915370136217085631L));
        instances.add(new Vulcan_KeyNode(-3477661734744119247L));
        instances.add(new Vulcan_KeyNode(-8754783155590726338L));
        instances.add(new Vulcan_KeyNode(-6309602143865828479L));
        instances.add(new Vulcan_KeyNode(-6137698102833009405L));
        instances.add(new Vulcan_KeyNode(4708746252727056451L));
        instances.add(new Vulcan_KeyNode(2021135266109584584L));
        instances.add(new Vulcan_KeyNode(8922559576633710820L));
        instances.add(new Vulcan_KeyNode(8936566036796778652L));
        instances.add(new Vulcan_KeyNode(556718997107549781L));
        instances.add(new Vulcan_KeyNode(-2157828174631203968L));
        instances.add(new Vulcan_KeyNode(-3019353100394940208L));
        instances.add(new Vulcan_KeyNode(6241718104163721090L));
        instances.add(new Vulcan_KeyNode(-3829515686401152950L));
        instances.add(new Vulcan_KeyNode(-2835262595734587252L));
        instances.add(new Vulcan_KeyNode(6999819568802701615L));
        instances.add(new Vulcan_KeyNode(4198557801792597576L));
        instances.add(new Vulcan_KeyNode(-5771899189057772708L));
        instances.add(new Vulcan_KeyNode(-8485191121303907509L));
        instances.add(new Vulcan_KeyNode(1048504423060649292L));
        instances.add(new Vulcan_KeyNode(6527211483804336835L));
        instances.add(new Vulcan_KeyNode(8230700596983595011L));
        instances.add(new Vulcan_KeyNode(-1107654205390063439L));
        instances.add(new Vulcan_KeyNode(-5504151005793839081L));
        instances.add(new Vulcan_KeyNode(870002775637300556L));
        instances.add(new Vulcan_KeyNode(6167126457625058201L));
        instances.add(new Vulcan_KeyNode(-6644126916396794254L));
        instances.add(new Vulcan_KeyNode(-4071880832039997125L));
        instances.add(new Vulcan_KeyNode(1556163840254420231L));
        // Last copy taken inside this method; the nodes added after it are the final preset nodes
        // and the last to capture entries from the first literal.
        shiftTable = shiftTable.clone();
        instances.add(new Vulcan_KeyNode(7155667563927512749L));
        instances.add(new Vulcan_KeyNode(-1832795485805517692L));
        instances.add(new Vulcan_KeyNode(6022177850519397943L));
        instances.add(new Vulcan_KeyNode(-6186180044824572511L));
        instances.add(new Vulcan_KeyNode(-7617598230361298004L));
        instances.add(new Vulcan_KeyNode(-3780110346163802914L));
        instances.add(new Vulcan_KeyNode(5737314875717589687L));
        instances.add(new Vulcan_KeyNode(6114229286688737266L));
        instances.add(new Vulcan_KeyNode(1149575661775260223L));
        instances.add(new Vulcan_KeyNode(-4439123877924409836L));
        instances.add(new Vulcan_KeyNode(2413323558951423748L));
        instances.add(new Vulcan_KeyNode(-6598033717483944619L));
        instances.add(new Vulcan_KeyNode(-3134261888485164072L));
        instances.add(new Vulcan_KeyNode(-6761785094251395827L));
        instances.add(new Vulcan_KeyNode(-8014121727017351267L));
        instances.add(new Vulcan_KeyNode(1428994787402897186L));
        instances.add(new Vulcan_KeyNode(-7309053315810447156L));
        instances.add(new Vulcan_KeyNode(-4656783171939965338L));
        instances.add(new Vulcan_KeyNode(6266904915116433584L));
        instances.add(new Vulcan_KeyNode(-612620297083131459L));
        instances.add(new Vulcan_KeyNode(2552449583688554228L));
        instances.add(new Vulcan_KeyNode(-2989371456872627608L));
        instances.add(new Vulcan_KeyNode(2067744314459175523L));
        instances.add(new Vulcan_KeyNode(8193628280286715726L));
        instances.add(new Vulcan_KeyNode(-3823122579828568236L));
        instances.add(new Vulcan_KeyNode(9120640622553021551L));
        instances.add(new Vulcan_KeyNode(-8347458818518582626L));
        instances.add(new Vulcan_KeyNode(-1847176006511382467L));
        instances.add(new Vulcan_KeyNode(-5300239405893093648L));
        instances.add(new Vulcan_KeyNode(8769015528354889510L));
        instances.add(new Vulcan_KeyNode(812858886506464731L));
        instances.add(new Vulcan_KeyNode(-3647205904674496403L));
        instances.add(new Vulcan_KeyNode(-45723273898621692L));
        instances.add(new Vulcan_KeyNode(-2837967538043608219L));
        instances.add(new Vulcan_KeyNode(-3778587552584913570L));
        instances.add(new Vulcan_KeyNode(1672965200986327888L));
        instances.add(new Vulcan_KeyNode(-5628211160625329150L));
        instances.add(new Vulcan_KeyNode(3269507164256420943L));
        instances.add(new Vulcan_KeyNode(-4484088512961360955L));
        instances.add(new Vulcan_KeyNode(-6827009449749043322L));
        instances.add(new Vulcan_KeyNode(-249162104892304024L));
        instances.add(new Vulcan_KeyNode(3773881955393063026L));
        instances.add(new Vulcan_KeyNode(-106384864531104145L));
        instances.add(new Vulcan_KeyNode(5723392745358742973L));
        instances.add(new Vulcan_KeyNode(-6780372797640988641L));
        instances.add(new Vulcan_KeyNode(-3384235944352071260L));
        instances.add(new Vulcan_KeyNode(-2838930760282335602L));
        instances.add(new Vulcan_KeyNode(-4556927473661178949L));
        instances.add(new Vulcan_KeyNode(1635023047464951655L));
        instances.add(new Vulcan_KeyNode(-8422964537125124366L));
        instances.add(new Vulcan_KeyNode(4365211486494449222L));
        instances.add(new Vulcan_KeyNode(-662846694283555692L));
        instances.add(new Vulcan_KeyNode(2637227141750022507L));
        instances.add(new Vulcan_KeyNode(-3526362100906260598L));
        instances.add(new Vulcan_KeyNode(-34178091176548659L));
        instances.add(new Vulcan_KeyNode(6512005434061264537L));
        instances.add(new Vulcan_KeyNode(-8969196242654106434L));
        instances.add(new Vulcan_KeyNode(3302074683722496080L));
        instances.add(new Vulcan_KeyNode(5770126601483267140L));
        instances.add(new Vulcan_KeyNode(1912866058017767957L));
        instances.add(new Vulcan_KeyNode(-8935623646853364072L));
        instances.add(new Vulcan_KeyNode(-6059997069417587470L));
        instances.add(new Vulcan_KeyNode(7014858630318202033L));
        instances.add(new Vulcan_KeyNode(-910639327798852060L));
        instances.add(new Vulcan_KeyNode(4032933471405330840L));
        instances.add(new Vulcan_KeyNode(4024402915962266504L));
        instances.add(new Vulcan_KeyNode(7151447428174240900L));
        instances.add(new Vulcan_KeyNode(5321993230447452627L));
        instances.add(new Vulcan_KeyNode(2700418006101535639L));
        instances.add(new Vulcan_KeyNode(5712564071771447826L));
        instances.add(new Vulcan_KeyNode(-4278687883509125667L));
        instances.add(new Vulcan_KeyNode(6974053079076875678L));
        instances.add(new Vulcan_KeyNode(5379078925292003332L));
        instances.add(new Vulcan_KeyNode(8751557178516095379L));
        instances.add(new Vulcan_KeyNode(7336091703368506681L));
        instances.add(new Vulcan_KeyNode(-8252066080984414000L));
        instances.add(new Vulcan_KeyNode(2180256013830757427L));
        instances.add(new Vulcan_KeyNode(1186841995642090836L));
        instances.add(new Vulcan_KeyNode(-1411296446910715211L));
        instances.add(new Vulcan_KeyNode(-8670463256121671155L));
        instances.add(new Vulcan_KeyNode(4892684293822743889L));
        instances.add(new Vulcan_KeyNode(-353593892296580650L));
        instances.add(new Vulcan_KeyNode(-3070589134188755246L));
        instances.add(new Vulcan_KeyNode(7960677696362719925L));
        instances.add(new Vulcan_KeyNode(-1360364067339191287L));
        instances.add(new Vulcan_KeyNode(9144306442158591472L));
        instances.add(new Vulcan_KeyNode(4115542865419983692L));
        instances.add(new Vulcan_KeyNode(5611798089089673761L));
        instances.add(new Vulcan_KeyNode(-604091441616868048L));
        instances.add(new Vulcan_KeyNode(3363002908965118410L));
        instances.add(new Vulcan_KeyNode(1556927084539255383L));
        instances.add(new Vulcan_KeyNode(6914645695658421971L));
        instances.add(new Vulcan_KeyNode(-9067220911049656548L));
        instances.add(new Vulcan_KeyNode(5928596072509331761L));
        instances.add(new Vulcan_KeyNode(8867616996016778147L));
        instances.add(new Vulcan_KeyNode(-8584982596262415599L));
        instances.add(new Vulcan_KeyNode(8317182997965611100L));
        instances.add(new Vulcan_KeyNode(2160396692813598745L));
        instances.add(new Vulcan_KeyNode(-2868790794533959304L));
        instances.add(new Vulcan_KeyNode(-2344091709375193737L));
        instances.add(new Vulcan_KeyNode(8354832157925069486L));
        instances.add(new Vulcan_KeyNode(-2346693296435176540L));
        instances.add(new Vulcan_KeyNode(4254739152551911290L));
        instances.add(new Vulcan_KeyNode(1621107796432935908L));
        instances.add(new Vulcan_KeyNode(2666634673812233944L));
        instances.add(new Vulcan_KeyNode(-5402900094636106693L));
        instances.add(new Vulcan_KeyNode(43067882347848987L));
        instances.add(new Vulcan_KeyNode(-825340206475416552L));
        instances.add(new Vulcan_KeyNode(8965692416732352852L));
        instances.add(new Vulcan_KeyNode(3012498755615644990L));
        instances.add(new Vulcan_KeyNode(-6090976939773941340L));
        instances.add(new Vulcan_KeyNode(-4383588264354710266L));
        instances.add(new Vulcan_KeyNode(4971978564038557003L));
        instances.add(new Vulcan_KeyNode(-7120888348513750350L));
        instances.add(new Vulcan_KeyNode(4735194593624383281L));
        instances.add(new Vulcan_KeyNode(-3323497977465143335L));
        instances.add(new Vulcan_KeyNode(-4176434056088559649L));
        instances.add(new Vulcan_KeyNode(8791758253585441185L));
        instances.add(new Vulcan_KeyNode(-2863206219563414195L));
        instances.add(new Vulcan_KeyNode(-6418611572377069230L));
        instances.add(new Vulcan_KeyNode(-6662844416974418010L));
        instances.add(new Vulcan_KeyNode(-3866190832729234522L));
        instances.add(new Vulcan_KeyNode(3230707271879276237L));
        instances.add(new Vulcan_KeyNode(6538763668290376730L));
        instances.add(new Vulcan_KeyNode(1855289222099901639L));
        instances.add(new Vulcan_KeyNode(-5446365182155988648L));
        instances.add(new Vulcan_KeyNode(3230222051360626785L));
        instances.add(new Vulcan_KeyNode(4907028454934370900L));
        instances.add(new Vulcan_KeyNode(-5717153363255249152L));
        instances.add(new Vulcan_KeyNode(-7650616052212575403L));
        instances.add(new Vulcan_KeyNode(3384543703350157770L));
        instances.add(new Vulcan_KeyNode(-381232528177581603L));
        instances.add(new Vulcan_KeyNode(-2163950818311478133L));
        instances.add(new Vulcan_KeyNode(6627545341519043830L));
        // Replaces the table for everything built after class initialization: findOrCreate
        // computes its index through this table, and nodes built by findOrCreate or create capture
        // it, while no preset node does. The static block then records the preset count and sorts.
        shiftTable = new int[]{
            -47, -26, -27, -4, -46, -39, -45, 4, -38, -17,
            -13, -19, -21, -43, -34, -47, -37, -28, -3, -44,
            -17, 3, -37, 13, -10, -24, 17, 26, -12, 27,
            19, -5, -22, 21, 10, -17, 5, 17, -23, -3,
            12, -19, 3, -15, 39, 28, 38, 47, 34, 24,
            46, 45, 17, 37, 22, -2, 43, 2, 15, 37,
            19, 23, 47, 44
        };
    }
}
