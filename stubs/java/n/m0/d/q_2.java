// Stand-in for the shrunk name of kotlin.jvm.internal.Intrinsics: hands on to the Kotlin runtime.
package n.m0.d;

import kotlin.jvm.internal.Intrinsics;

public final class q_2 {
  private q_2() {
  }

  // checkNotNullParameter: throws NullPointerException naming the parameter when value is null.
  public static void e(Object value, String paramName) {
    Intrinsics.checkNotNullParameter(value, paramName);
  }
}
