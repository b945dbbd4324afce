/*
 * Creates runtime singletons by name using a properties resource that maps each name to a class.
 * The resource is loaded once on first use. Each class is built once through its no-argument
 * constructor and cached. Because getInstance is synchronized and is the only caller of
 * getClassNames, the lazy load and the cache are both guarded by the class lock.
 */
package org.garnetor.wasp;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Keeps the named instances of the runtime. The class of each name is read
 * from context.properties beside this class.
 */
public class Context {

    /** Class names, by instance name. */
    private static Properties classNames;

    /** Instances created so far, by name. */
    private static final Map instances = new HashMap();

    private Context() {
    }

    /**
     * Returns the instance known by the specified name. It is created on the
     * first call and kept.
     */
    public static synchronized Object getInstance(String name) {
        // A cached instance is returned at once, so the properties are read only for names not yet
        // created.
        Object instance = instances.get(name);

        if (instance == null) {
            String className = getClassNames().getProperty(name);

            // A name missing from the properties fails here and nothing is cached, so every later
            // call fails the same way.
            if (className == null) {
                throw new IllegalArgumentException("No instance named " + name);
            }

            try {
                // The class needs an accessible no-argument constructor; any reflective failure is
                // reported as the IllegalStateException below.
                instance = Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("Cannot create " + name + ": " + e);
            }

            // Only successful creations are cached, so a failed name is retried on the next call.
            instances.put(name, instance);
        }

        return instance;
    }

    /** Reads the class names on the first call. */
    private static Properties getClassNames() {
        if (classNames == null) {
            classNames = new Properties();

            try {
                // The resource name is relative, so it is looked up in this class's package
                // directory.
                InputStream in = Context.class.getResourceAsStream("context.properties");

                try {
                    classNames.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read context.properties: " + e);
            }
        }

        return classNames;
    }
}
