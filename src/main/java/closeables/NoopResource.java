/*
 * A Closeable whose close does nothing. getInstance ignores both arguments and returns the one
 * instance created when the class loads.
 */
package closeables;

import java.io.Closeable;

public final class NoopResource implements Closeable {
   private static final NoopResource INSTANCE = new NoopResource(false, null);

   private NoopResource(boolean enabled, ResourceState state) {
   }

   public static NoopResource getInstance(boolean enabled, ResourceOptions options) {
      return INSTANCE;
   }

   @Override
   public final void close() {
   }
}
