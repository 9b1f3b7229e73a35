// Stand-in for the shrunk name of Koin's KoinDefinition: a module paired with one of its factories.
package q.d.a.e;

public final class d<R> {
  public final q.d.a.i.a_2 module;
  public final q.d.a.g.c<R> factory;

  public d(q.d.a.i.a_2 module, q.d.a.g.c<R> factory) {
    this.module = module;
    this.factory = factory;
  }
}
