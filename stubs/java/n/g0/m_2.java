// Stand-in for the shrunk name of kotlin.collections.CollectionsKt: hands on to the Kotlin runtime.
package n.g0;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class m_2 {
  private m_2() {
  }

  // emptyList
  public static <T> List<T> d() {
    return CollectionsKt.emptyList();
  }
}
