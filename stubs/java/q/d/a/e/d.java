// Stand-in for the shrunk name of Koin's KoinDefinition: a module paired with one of its factories; its one caller drops it, so it keeps nothing.
package q.d.a.e;

public final class d<R> {
  public d(q.d.a.i.a_2 module, q.d.a.g.c<R> factory) {
  }
}
