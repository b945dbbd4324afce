/*
 * Holds a per-thread processing type so code on the same thread can tell whether it is doing
 * client-side or server-side work. Each thread starts unset, which reads as 0.
 */
package org.ixretia.wasp.webservice;

/**
 * State of the call that the current thread is processing.
 */
public class Current {

    /** Processing type of each thread; 1 is client-side processing. */
    private static final ThreadLocal processingType = new ThreadLocal();

    private Current() {
    }

    /**
     * Returns the processing type of the current thread: 1 for client-side
     * processing, anything else for server-side, 0 where nothing was set.
     */
    public static int getProcessingType() {
        Integer type = (Integer) processingType.get();
        // A thread that never called setProcessingType sees 0, which counts as server-side.
        return type == null ? 0 : type.intValue();
    }

    /** Sets the processing type of the current thread. */
    public static void setProcessingType(int type) {
        processingType.set(Integer.valueOf(type));
    }
}
