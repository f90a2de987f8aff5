package app;

public final class ResourceIds0E {
    /**
     * Callers inline this at compile time; changing it means recompiling them.
     */
    public static final int resId = 2131623936;
}
