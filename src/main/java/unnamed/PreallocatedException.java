package unnamed;

/**
 * Exception with a shared instance that carries an empty stack trace,
 * unless stack traces are enabled in {@link ThrowableBase}.
 */
public final class PreallocatedException extends ThrowableBase {
    /**
     * Single instance of {@link PreallocatedException}
     */
    public static final PreallocatedException PREALLOCATED = new PreallocatedException();

    static {
        // Cleared unconditionally. When stack traces are enabled, obtain() never returns this
        // shared instance.
        PREALLOCATED.setStackTrace(EMPTY_STACK_TRACE);
    }

    /**
     * Obtain a global instance of the {@link PreallocatedException} or create new one
     *
     * @return instance of {@link PreallocatedException}
     */
    public static PreallocatedException obtain() {
        // Returns a fresh instance per call only when stack traces are writable.
        return WRITABLE_STACK_TRACE ? new PreallocatedException() : PREALLOCATED;
    }
}
