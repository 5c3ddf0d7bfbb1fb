// Stand-in for the scanning library's debug log helper: "{}" marks in the text take the arguments in turn.
package logging;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void log(Object caller, String format, Object... args) {
        StringBuilder text = new StringBuilder();
        int from = 0;
        int arg = 0;
        int at;
        while ((at = format.indexOf("{}", from)) >= 0 && arg < args.length) {
            text.append(format, from, at).append(args[arg++]);
            from = at + 2;
        }
        text.append(format.substring(from));
        Log.d(caller.getClass().getSimpleName(), text.toString());
    }
}
