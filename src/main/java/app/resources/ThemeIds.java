/*
 * Holds two fixed int constants, primary and secondary, referred to by name instead of their
 * literals.
 */
package app.resources;

public final class ThemeIds {
      public static final int primary = 0x7f030012;
      public static final int secondary = 0x7f030013;
}
