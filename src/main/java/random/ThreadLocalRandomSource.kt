/*
 * Draws random numbers from the calling thread's ThreadLocalRandom, fetched anew on each call, so
 * each thread uses its own generator.
 */
package random

import random.base.BaseRandom
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/** ThreadLocalRandom based random number generator */
public class ThreadLocalRandomSource : BaseRandom() {
  public override fun nextInt(from: Int, until: Int): Int = ThreadLocalRandom.current().nextInt(from, until)

  override fun javaRandom(): Random = ThreadLocalRandom.current()
}
