/*
 * Fixed integer ids for four color resources, held as compile-time constants.
 */
package f.d.res;

public final class ColorRes {

    public final static int primaryColor = 2131099705;
    public final static int dividerColor = 2131099764;
    public final static int textColor = 2131099765;
    public final static int backgroundColor = 2131099876;

}
