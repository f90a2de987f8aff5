package app;

public final class ResourceIds03 {
    /**
     * Compile-time constant, so referencing classes copy this value when compiled.
     */
    public static final int resId = 2130903040;
}
