/*
 * Hands out one shared Category per name, creating it on first request under the class lock so
 * that concurrent callers asking for the same name all get the same instance.
 */
package com.garnetor.debug;

import java.util.HashMap;
import java.util.Map;

/**
 * Named debug category. One instance is kept for each name.
 */
public class Category {

    /** Categories created so far, by name. */
    private static final Map categories = new HashMap();

    private Category() {
    }

    /** Returns the category of the specified name, created on the first call. */
    public static synchronized Category getCategory(String name) {
        Category category = (Category) categories.get(name);

        // HashMap accepts a null key, so a null name also gets one shared category.
        if (category == null) {
            category = new Category();
            categories.put(name, category);
        }

        return category;
    }
}
