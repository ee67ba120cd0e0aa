/*
 * Holds three fixed integer identifiers as public compile-time constants, with no behavior.
 */
package app.resourceids;

public final class ResourceIds {
    public static final int idFirst = 2131755012;
    public static final int idSecond = 2131755330;
    public static final int idThird = 2131755342;
}
