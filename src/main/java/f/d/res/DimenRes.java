/*
 * Fixed integer ids for four margin dimension resources, held as compile-time constants.
 */
package f.d.res;

public final class DimenRes {

    public final static int marginSmall = 2131165323;
    public final static int marginMedium= 2131165324;
    public final static int marginLarge = 2131165325;
    public final static int marginXLarge= 2131165326;
}
