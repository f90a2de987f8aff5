/*
 * Holds three fixed int constants, title, subtitle and icon, referred to by name instead of their
 * literals.
 */
package app.resources;

public final class DimenIds {
      public static final int title = 0x7f0f00da;
      public static final int subtitle = 0x7f0f00db;
      public static final int icon = 0x7f0f00dc;
}
