// Stand-in for the shrunk name of kotlin.jvm.internal.Reflection: hands on to the Kotlin runtime.
package n.m0.d;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public final class b0 {
  private b0() {
  }

  // getOrCreateKotlinClass
  public static KClass<?> b(Class<?> javaClass) {
    return Reflection.getOrCreateKotlinClass(javaClass);
  }
}
