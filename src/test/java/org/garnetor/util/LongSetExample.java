/*
 * Parses each argument as a single value or a low-high range and adds it to a LongSet. It then
 * prints the set and checks membership for 0 through 8.
 */
package org.garnetor.util;

/**
 * Adds the values and ranges given as arguments (for example "5 1-3 7") to
 * a set, then prints the set and whether a few values are in it.
 */
public class LongSetExample {

    public static void main(String[] args) {
        LongSet set = new LongSet();

        for (int i = 0; i < args.length; i++) {
            // Searching from index 1 lets a leading minus sign mark a negative number: "-5" is a
            // single value, and "-5-3" splits at index 2 into -5 and 3.
            int dash = args[i].indexOf('-', 1);

            if (dash < 0) {
                set.add(Long.parseLong(args[i]));
            } else {
                // "1-3" becomes add(1, 3), which adds 1, 2 and 3.
                set.add(Long.parseLong(args[i].substring(0, dash)),
                        Long.parseLong(args[i].substring(dash + 1)));
            }
        }

        System.out.println("set: " + set);

        for (long value = 0; value <= 8; value++) {
            System.out.println("contains(" + value + "): " + set.contains(value));
        }
    }
}
