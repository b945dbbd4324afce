/*
 * Checks how LongSet stores values as merged ranges. Adjacent or overlapping values and ranges
 * must join into one range, and duplicates must change nothing. The tests also check membership at
 * endpoints and gaps, the text form and the point iteration. Finally they check that a copy is
 * independent and that a serialized set reads back with the same answers and still merges.
 */
package org.garnetor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;

import org.junit.Test;

public class LongSetTest {

    /**
     * Builds a set by adding single values in the given order.
     */
    private static LongSet set(long[] values) {
        LongSet set = new LongSet();
        for (int i = 0; i < values.length; i++) {
            set.add(values[i]);
        }
        return set;
    }

    @Test
    public void addValueMergesWithNeighbours() {
        LongSet set = set(new long[] {1, 2, 3, 7});
        // Consecutive values 1, 2 and 3 merge into one range; 7 stays single.
        assertEquals("[1-3],[7]", set.toString());

        set.add(4);
        assertEquals("[1-4],[7]", set.toString());
        set.add(6);
        assertEquals("[1-4],[6-7]", set.toString());
        // 5 fills the only gap between [1-4] and [6-7], so the two ranges become one.
        set.add(5);
        assertEquals("[1-7]", set.toString());
        // Adding a value already inside a range changes nothing.
        set.add(3);
        assertEquals("[1-7]", set.toString());
        set.add(0);
        assertEquals("[0-7]", set.toString());
    }

    @Test
    public void addRangeMergesWithNeighbours() {
        LongSet set = set(new long[] {1, 5, 9});
        set.add(4, 6);
        assertEquals("[1],[4-6],[9]", set.toString());
        set.add(2, 3);
        assertEquals("[1-6],[9]", set.toString());
        set.add(7, 8);
        assertEquals("[1-9]", set.toString());

        set = set(new long[] {2, 4, 6});
        set.add(10, 12);
        // 1-11 covers 2, 4 and 6, touches [10-12] and absorbs them all, giving [1-12].
        set.add(1, 11);
        assertEquals("[1-12]", set.toString());

        set = set(new long[] {1, 2, 3, 10, 11});
        // A range overlapping both [1-3] and [10-11] joins them across the gap.
        set.add(2, 10);
        assertEquals("[1-11]", set.toString());

        // A range with equal ends is stored like a single value, and 21 then merges into it.
        set.add(20, 20);
        set.add(21);
        assertEquals("[1-11],[20-21]", set.toString());
    }

    @Test
    public void containsEndpointsInsideAndOutside() {
        assertFalse(new LongSet().contains(0));

        LongSet set = set(new long[] {1, 2, 3, 7});
        assertTrue(set.contains(1));
        assertTrue(set.contains(2));
        assertTrue(set.contains(3));
        assertTrue(set.contains(7));
        assertFalse(set.contains(0));
        assertFalse(set.contains(4));
        assertFalse(set.contains(6));
        assertFalse(set.contains(8));
    }

    @Test
    public void printsAndIteratesPoints() {
        // An empty set prints "<empty>" rather than an empty string.
        assertEquals("<empty>", new LongSet().toString());

        LongSet set = new LongSet();
        set.add(1, 3);
        set.add(7);
        Iterator points = set.getPoints();
        // A range yields a LOWER and an UPPER point, while a single value yields one SINGLE point.
        long[][] expected = {{1, LongSet.LongPoint.LOWER}, {3, LongSet.LongPoint.UPPER},
            {7, LongSet.LongPoint.SINGLE}};
        for (int i = 0; i < expected.length; i++) {
            LongSet.LongPoint point = (LongSet.LongPoint) points.next();
            assertEquals(expected[i][0], point.getValue());
            assertEquals(expected[i][1], point.getType());
        }
        assertFalse(points.hasNext());
    }

    @Test
    public void copyAndSourceChangeIndependently() {
        LongSet source = set(new long[] {1});
        // Later adds to the copy or the source must not affect each other.
        LongSet copy = new LongSet(source);
        copy.add(2);
        source.add(0);

        assertEquals("[0-1]", source.toString());
        // 5 is outside both [0-1] and the copy's values.
        assertFalse(source.contains(5));
        assertEquals("[1-2]", copy.toString());
    }

    @Test
    public void readBackSetAnswersTheSameAndStillMerges() throws Exception {
        LongSet set = set(new long[] {1, 2, 3, 7});
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(set);
        out.close();

        LongSet read = (LongSet) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("[1-3],[7]", read.toString());
        assertTrue(read.contains(2));
        assertFalse(read.contains(5));

        // After reading back, 4-6 still bridges [1-3] and [7], so merging works on the restored
        // structure.
        read.add(4, 6);
        assertEquals("[1-7]", read.toString());
    }
}
