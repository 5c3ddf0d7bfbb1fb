package app.ids;

/**
 * These are compile-time constants inlined into callers, so changing one requires recompiling
 * them.
 */
public final class ColorIds {

    public static final int colorIdA = 2131755013;
    public static final int colorIdB = 2131755432;
    public static final int colorIdC = 2131755444;
    public static final int colorIdD = 2131755445;
}
