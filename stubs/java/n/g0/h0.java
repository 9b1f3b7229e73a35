// Stand-in for the shrunk name of kotlin.collections.MapsKt: hands on to the Kotlin runtime.
package n.g0;

import kotlin.collections.MapsKt;

public final class h0 {
  private h0() {
  }

  // mapCapacity: the HashMap capacity that holds expectedSize entries without rehashing.
  public static int b(int expectedSize) {
    return MapsKt.mapCapacity(expectedSize);
  }
}
