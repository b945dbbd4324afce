package org.garnetor.util;

import com.garnetor.debug.Category;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * This class implements an optimized set of long values. The set do
 * not consume lot of memory when large ranges of consecutive long values are
 * stored.
 * <p>
 * This set implementation is optimized for large ranges of consecutive long
 * values.
 * </p>
 * <p>
 * This implementation is not thread safe.
 * </p>
 */
public class LongSet implements Serializable {
    private static final long serialVersionUID = 477748573112499033L;

    /** Log. */
    protected static final Category log = Category.getCategory(LongSet.class
            .getName());

    /** Set of stored points. */
    TreeSet points;

    /** Create empty set. */
    public LongSet() {
        // The set holds only endpoints, ordered by value: a SINGLE point, or a LOWER point
        // followed by its UPPER point. For example, {1,2,3,7} is stored as 1 LOWER, 3 UPPER, 7
        // SINGLE and prints "[1-3],[7]".
        this.points = new TreeSet();
    }

    /** Clone specified set. */
    public LongSet(LongSet src) {
        this.points = new TreeSet();

        // points are changed in place by add, so the copy holds its own points
        for (Iterator i = src.points.iterator(); i.hasNext();) {
            LongPointImpl x = (LongPointImpl) i.next();
            points.add(new LongPointImpl(x.value, x.type));
        }
    }

    /** Returns true if specified value is inside set, otherwise false. */
    public boolean contains(long value) {
        // Points compare and match by value only, so the probe's type does not matter.
        LongPoint x = new LongPointImpl(value, LongPoint.SINGLE);

        if (points.contains(x)) {
            // point is right inside of set
            return true;
        } else {
            // A value that is not an endpoint is inside only if the nearest lower point opens an
            // interval. An UPPER or SINGLE point below it means it is outside.
            LongPoint prev = previousPoint(x);

            // if previous point exist and it is lower or consecutive interval
            // start, then value is inside
            return prev != null && prev.getType() == LongPoint.LOWER;
        }
    }

    /** Adds value to set. Set will be optimized during insertion. */
    public void add(long value) {
        LongPointImpl x = new LongPointImpl(value, LongPoint.SINGLE);

        if (points.contains(x)) {
            // point is right inside of set
            return;
        }

        // try if this point can be merged with previous point
        LongPointImpl prev = previousPoint(x);

        // prev is changed in place. That is allowed because only its type changes, not its value,
        // so the TreeSet order stays valid.
        if (prev != null) {

            // previous point exists

            if (prev.getType() == LongPoint.LOWER) {
                // previous point is left endpoint of interval that covers
                // this point
                return;
            } else if (prev.getValue() + 1 == value) {
                // previous point and current point are consecutive, merge them
                // 1) if previous point is SINGLE, then change it to LOWER, and
                // set point type to UPPER
                // 2) if previous point is UPPER, then delete previous point and
                // set point type to UPPER
                if (prev.getType() == LongPoint.SINGLE) {
                    // change previous point type
                    prev.setType(LongPoint.LOWER);
                    // set current point type
                    x.setType(LongPoint.UPPER);
                } else {
                    // previous point is UPPER, what mean that previous and
                    // current point are consecutive
                    // remove previous point
                    points.remove(prev);
                    // set current point type
                    x.setType(LongPoint.UPPER);
                }
            }
        }

        // try if this point can be merged with next point
        LongPointImpl next = nextPoint(x);

        if (next != null) {

            // next point exists

            if (value + 1 == next.getValue()) {
                // if next point and current point are consecutive,
                // merge them
                // 1) if next point is SINGLE and this point is UPPER, then
                // change next point to UPPER and dont add this point.
                // 2) if next point is SINGLE and this point is SINGLE, then
                // this point becomes LOWER and next point becomes UPPER.
                // 3) if next point is LOWER and this point is UPPER, then
                // delete next point and dont add this point.
                // 4) if next point is LOWER and this point is SINGLE, then
                // move next point to this value and dont add this point.

                if (next.getType() == LongPoint.SINGLE) {

                    // x is UPPER only when it has just extended the interval before it. For
                    // example, with [1-3],[5], adding 4 gives 1-5 and stores no point for 4.
                    if (x.getType() == LongPoint.UPPER) {
                        // the interval ending at this point now ends at
                        // next point
                        x = null;
                        next.setType(LongPoint.UPPER);
                    } else {
                        // this point starts a new interval ending at next
                        x.setType(LongPoint.LOWER);
                        next.setType(LongPoint.UPPER);
                    }
                } else {

                    if (x.getType() == LongPoint.UPPER) {
                        // the interval before and the next interval join,
                        // then merge it
                        points.remove(next);
                        // Removing the next LOWER point joins the interval ending at value with
                        // the interval that starts at value+1.
                        x = null;
                    } else {
                        // merge by size
                        next.setValue(x.getValue());
                        x = null;
                    }
                }
            }
        }

        // add this point
        if (x != null) {
            points.add(x);
        }
    }

    /** Adds range to set. Set will be optimized during insertion. */
    public void add(long from, long to) {
        // from == to is handled as a single point. An interval needs a LOWER point and an UPPER
        // point at different values.
        if (from == to) {
            // optimizient for one point
            add(from);
            return;
        }

        // create temporary points
        LongPoint x = new LongPointImpl(from, LongPoint.LOWER);
        LongPoint y = new LongPointImpl(to, LongPoint.UPPER);

        // prev is the last point below from. next is the first point above to; nextPoint skips a
        // point equal to to.
        LongPointImpl prev = previousPoint(x);
        LongPointImpl next = nextPoint(y);

        // Try if old points between two new points can be deleted
        SortedSet toRemove = null;

        if (prev != null) {

            // [prev]-------x][------y----
            // or
            // [prev]-------xy]----------

            toRemove = points.tailSet(x);

            if (next != null) {
                // -----x][----y][----next
                toRemove = toRemove.headSet(next);
            }
        } else if (next != null) {

            // -----x------y]--------next
            toRemove = points.headSet(next);
        } else {
            // nobody exists
            points.clear();
        }

        if (toRemove != null && toRemove.size() > 0) {
            // remove all points between two new points

            Object toRemoveCopy[] = toRemove.toArray();

            for (int i = 0; i < toRemoveCopy.length; i++) {
                points.remove(toRemoveCopy[i]);
            }
        }

        // Try if two new points can be merged with previous and next point
        if (prev != null) {

            // prev being LOWER means from fell inside an existing interval whose UPPER point was
            // just removed. That interval's start is reused and x is dropped.
            if (prev.getType() == LongPoint.LOWER) {
                // interval start point will be prev point
                x = null;
            } else if (prev.getValue() + 1 == from) {

                // interval start point will be prev point
                if (prev.getType() == LongPoint.SINGLE) {
                    // change previous point type
                    prev.setType(LongPoint.LOWER);
                } else {
                    // previous point is UPPER, what mean that previous and
                    // current point are consecutive
                    // remove previous point
                    points.remove(prev);
                }

                x = null;
            }
        }

        // add new interval to set
        if (x != null) {
            points.add(x);
        }

        // try if two new points can be merged with next point
        if (next != null) {

            // next being UPPER means to fell inside an interval whose LOWER point was just
            // removed. That interval's end is reused and y is dropped.
            if (next.getType() == LongPoint.UPPER) {
                // interval end point will be next point
                y = null;
            } else if (to + 1 == next.getValue()) {

                // if next point and current point are consecutive,
                // merge them and interval end point will be next point

                if (next.getType() == LongPoint.SINGLE) {

                    // change next point to UPPER
                    next.setType(LongPoint.UPPER);
                } else {

                    // next point is LOWER, the new interval and the next
                    // interval join, then merge it
                    points.remove(next);
                }

                y = null;
            }
        }

        // add new interval to set
        if (y != null) {
            points.add(y);
        }
    }

    /** Returns iterator to all points of set. */
    public Iterator getPoints() {
        return points.iterator();
    }

    /**
     * Returns previous point for specified point, or null is point do not have
     * previous point.
     */
    private LongPointImpl previousPoint(LongPoint x) {
        // This is a half-open range, so x itself is excluded and a point at Long.MIN_VALUE is
        // included.
        SortedSet headSet = points.subSet(LongPointImpl.MIN_VALUE, x);

        if (headSet.size() > 0) {
            return (LongPointImpl) headSet.last();
        } else {
            return null;
        }
    }

    /**
     * Returns next point for specified point, or null is point do not have next
     * point.
     */
    private LongPointImpl nextPoint(LongPoint x) {
        SortedSet tailSet = points.tailSet(x);
        Iterator i = tailSet.iterator();

        if (i.hasNext()) {
            LongPointImpl next = (LongPointImpl) i.next();

            // tailSet includes a point equal to x. Only a strictly greater point counts as next.
            if (next.getValue() == x.getValue()) {
                // choose next item
                next = i.hasNext() ? (LongPointImpl) i.next() : null;
            }

            return next;
        } else {
            return null;
        }
    }

    /** String representation. */
    public String toString() {
        if (points.isEmpty()) {
            return "<empty>";
        }

        // The buffer is presized at roughly five characters per point; it grows if needed.
        StringBuffer sb = new StringBuffer(points.size() * 5);
        boolean first = true;

        for (Iterator i = points.iterator(); i.hasNext();) {
            LongPointImpl x = (LongPointImpl) i.next();

            switch (x.type) {
                case LongPoint.SINGLE:

                    if (!first) {
                        sb.append(',');
                    }

                    sb.append('[');
                    sb.append(x.value);
                    sb.append(']');

                    break;

                case LongPoint.LOWER:

                    if (!first) {
                        sb.append(',');
                    }

                    sb.append('[');
                    sb.append(x.value);
                    sb.append('-');

                    break;

                // An UPPER point closes the LOWER point just before it, so no separator is
                // written.
                case LongPoint.UPPER:
                    sb.append(x.value);
                    sb.append(']');

                    break;
            }

            if (first) {
                first = false;
            }
        }

        return sb.toString();
    }

    /**
     * Stream format: the point count, then each value followed by its type byte. readObject must
     * read them back in the same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(points.size());

        for (Iterator i = points.iterator(); i.hasNext();) {
            LongPointImpl x = (LongPointImpl) i.next();
            out.writeLong(x.value);
            out.writeByte(x.type);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException {
        // Fields are not default-serialized, so the TreeSet has to be created here before points
        // are added.
        points = new TreeSet();

        int size = in.readInt();

        for (int i = 0; i < size; i++) {
            long value = in.readLong();
            byte type = in.readByte();

            LongPointImpl x = new LongPointImpl(value, type);

            points.add(x);
        }
    }

    public interface LongPoint extends Comparable {
        /** Single point, not part of an interval. */
        public final static byte SINGLE = 0x00;

        /**
         * Lower point of consecutive interval, example: value between 2-4.
         */
        public final static byte LOWER = 0x01;

        /**
         * Upper point of consecutive interval, example: value between 2-4.
         */
        public final static byte UPPER = 0x02;

        /** Returns value of point. */
        public long getValue();

        /** Returns type of point. */
        public byte getType();
    }

    /**
     * Points are mutable and live inside the TreeSet. Their value may change only where the
     * ordering is kept.
     */
    private static class LongPointImpl implements LongPoint {

        public long getValue() {
            return value;
        }

        public void setValue(long value) {
            this.value = value;
        }

        public byte getType() {
            return type;
        }

        public void setType(byte type) {
            this.type = type;
        }

        /** value of point. */
        private long value;

        /** Type of point. */
        private byte type;

        /** Lowest possible point, used as lower bound when searching. */
        private final static LongPoint MIN_VALUE = new LongPointImpl(
            Long.MIN_VALUE, LongPoint.SINGLE);

        LongPointImpl(long value, byte type) {
            this.value = value;
            this.type = type;
        }

        /**
         * Equality, like compareTo, ignores the type, so a SINGLE probe matches an endpoint of any
         * type at the same value.
         */
        public boolean equals(Object obj) {
            if (obj instanceof LongPoint) {
                return (((LongPointImpl) obj).value == value);
            } else {
                return false;
            }
        }

        public int compareTo(Object object) {

            LongPointImpl src = (LongPointImpl) object;
            
            if (value == src.value) {
                return 0;
            } else {
                if (value > src.value) {
                    return 1;
                } else {
                    return -1;
                }
            }
        }
    }

}// end of LongSet
