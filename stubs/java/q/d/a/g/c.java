// Stand-in for the shrunk name of Koin's SingleInstanceFactory: makes its definition's instance once.
package q.d.a.g;

import q.d.a.e.a_2;

public final class c<T> {
  public final a_2<T> a;
  private T instance;

  public c(a_2<T> beanDefinition) {
    this.a = beanDefinition;
  }

  public final synchronized T b() {
    if (instance == null) {
      instance = a.definition.invoke(new q.d.a.m.a_2(), new q.d.a.j.a_2());
    }
    return instance;
  }
}
