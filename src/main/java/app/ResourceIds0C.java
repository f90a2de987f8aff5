package app;

public final class ResourceIds0C {
    /**
     * Compile-time constant, so referencing classes copy this value when compiled.
     */
    public static final int resId = 2131493162;
}
