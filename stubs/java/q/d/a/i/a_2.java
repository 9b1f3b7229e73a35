// Stand-in for the shrunk name of Koin's Module: the definitions of one module of the tiny q.d container.
package q.d.a.i;

import java.util.ArrayList;
import java.util.List;

import n.m0.d.b0;
import q.d.a.g.c;

public final class a_2 {
  private final boolean createdAtStart;
  private final List<c<?>> factories = new ArrayList<>();

  public a_2(boolean createdAtStart) {
    this.createdAtStart = createdAtStart;
  }

  public final boolean e() {
    return createdAtStart;
  }

  // indexPrimaryType
  public final void f(c<?> factory) {
    factories.add(factory);
  }

  // prepareForCreationAtStart: the instance is made now.
  public final void g(c<?> factory) {
    factory.b();
  }

  // The instance defined for type under qualifier (null qualifier: none), or null when none is.
  public final <T> T get(Class<T> type, q.d.a.k.a_2 qualifier) {
    for (c<?> factory : factories) {
      if (factory.a.primaryType.equals(b0.b(type))
          && (qualifier == null ? factory.a.qualifier == null : qualifier.equals(factory.a.qualifier))) {
        return type.cast(factory.b());
      }
    }
    return null;
  }
}
