// Stand-in for the utility library's null-safe equality, hash and toString helpers.
package common;

import java.util.Arrays;

public final class ObjectUtils {
    private ObjectUtils() {
    }

    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static int hashCode(Object... values) {
        return Arrays.hashCode(values);
    }

    public static ToStringHelper toStringHelper(Object self) {
        return new ToStringHelper(self.getClass().getSimpleName());
    }

    /** Builds "ClassName{name=value, name=value}". */
    public static final class ToStringHelper {
        private final StringBuilder text;
        private String separator = "";

        ToStringHelper(String className) {
            text = new StringBuilder(className).append('{');
        }

        /**
         * A null name prints as "null", where Guava's helper throws; arrays print without their
         * elements, unlike Guava.
         */
        public ToStringHelper add(String name, Object value) {
            text.append(separator).append(name).append('=').append(value);
            separator = ", ";
            return this;
        }

        @Override
        public String toString() {
            return text.toString() + '}';
        }
    }
}
