// Stand-in for the shrunk name of Koin's BeanDefinition. The tiny q.d container has only the root
// scope and singletons, so it keeps the type, qualifier and definition.
package q.d.a.e;

import java.util.List;

import kotlin.reflect.KClass;
import n.m0.c.p_2;
import q.d.a.k.c;

public final class a_2<T> {
  public final KClass<?> primaryType;
  public final q.d.a.k.a_2 qualifier;
  public final p_2<q.d.a.m.a_2, q.d.a.j.a_2, T> definition;

  public a_2(c scopeQualifier, KClass<?> primaryType, q.d.a.k.a_2 qualifier,
      p_2<q.d.a.m.a_2, q.d.a.j.a_2, T> definition, q.d.a.e.c kind, List<KClass<?>> secondaryTypes) {
    this.primaryType = primaryType;
    this.qualifier = qualifier;
    this.definition = definition;
  }
}
