package app.res;


public final class ResourceIdsE {
    /**
     * Callers inline this at compile time; changing it means recompiling them.
     */
    public static final int resId = 2131623936;
}
