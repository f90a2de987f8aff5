/*
 * Holds one fixed int constant, accent, referred to by name instead of its literal value.
 */
package app.resources;

public final class ColorIds {
      public static final int accent = 0x7f06003a;
}
