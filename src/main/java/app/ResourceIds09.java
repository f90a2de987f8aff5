package app;

public final class ResourceIds09 {
    /**
     * Callers inline this at compile time; changing it means recompiling them.
     */
    public static final int resId = 2131297192;
}
