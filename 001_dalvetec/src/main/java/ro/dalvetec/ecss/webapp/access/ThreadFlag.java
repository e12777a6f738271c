package ro.dalvetec.ecss.webapp.access;

/**
 * Flag helper for signaling something at the current thread level.
 * 
 * <p><b>Note</b>: This relies on {@link ThreadLocal}.</p>
 */
public final class ThreadFlag {
    /**
     * The flag storage.
     */
    private static final ThreadLocal<Boolean> FLAG = new ThreadLocal<>();

    /**
     * Constructor.
     */
    private ThreadFlag() {
        // Throwing here means not even reflection can create an instance.
        super();

        // No instantiation of this kind of class is allowed
        throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
    }

    /**
     * Check if current thread has the flag set.
     *
     * @return {@code true} if set.
     */
    public static boolean isSet() {
        // An unset (null) value counts as not set.
        return Boolean.TRUE.equals(ThreadFlag.FLAG.get());
    }

    /**
     * Set the flag to {@code true} for the current thread.
     */
    public static void set() {
        // Nothing in this class clears the flag, so it stays for the life of the thread, including
        // later work on a pooled thread.
        ThreadFlag.FLAG.set(Boolean.TRUE);
    }
}
