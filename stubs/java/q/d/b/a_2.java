// Stand-in for the shrunk name of Koin's module DSL: builds a module of the tiny q.d container.
package q.d.b;

import n.m0.c.l_2;

public final class a_2 {
  private a_2() {
  }

  // module(createdAtStart, declaration) with Kotlin's default mask: bit 1 set means createdAtStart
  // was left out (false).
  public static q.d.a.i.a_2 b(boolean createdAtStart, l_2<? super q.d.a.i.a_2, ?> declaration, int mask, Object marker) {
    if ((mask & 1) != 0) {
      createdAtStart = false;
    }
    q.d.a.i.a_2 module = new q.d.a.i.a_2(createdAtStart);
    declaration.invoke(module);
    return module;
  }
}
