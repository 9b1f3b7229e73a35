// Stand-in for the shrunk name of kotlin.ranges.RangesKt: hands on to the Kotlin runtime.
package n.q0;

import kotlin.ranges.RangesKt;

public final class k_2 {
  private k_2() {
  }

  // coerceAtLeast
  public static int b(int value, int minimumValue) {
    return RangesKt.coerceAtLeast(value, minimumValue);
  }
}
