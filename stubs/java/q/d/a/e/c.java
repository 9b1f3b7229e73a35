// Stand-in for the shrunk name of Koin's definition Kind (the tiny q.d container makes singletons).
package q.d.a.e;

public enum c {
  Singleton
}
