// Stand-in for the shrunk name of kotlin.jvm.internal.Lambda: hands on to the Kotlin runtime.
package n.m0.d;

import kotlin.jvm.internal.Lambda;

public abstract class r_2<R> extends Lambda<R> {
  public r_2(int arity) {
    super(arity);
  }
}
