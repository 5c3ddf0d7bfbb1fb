/*
 * Holds int colour ids as constants: four fixed literals that Java inlines into callers, and three
 * copied from a library's generated R.color class.
 */
package app.ids;

public final class ColorIds {

    public static final int colorIdA = 2131755013;
    public static final int colorIdB = 2131755432;
    public static final int colorIdC = 2131755444;
    public static final int colorIdD = 2131755445;

    // Colours by name (R.color.<name>).
    public static final int accent = com.velvefen.passbase_sdk.R.color.accent;
    public static final int primary = com.velvefen.passbase_sdk.R.color.primary;
    public static final int disabled = com.velvefen.passbase_sdk.R.color.disabled;
}
