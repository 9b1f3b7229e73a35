// Stand-in for the shrunk name of Koin's ScopeRegistry companion: the root scope's qualifier.
package q.d.a.l.c;

import q.d.a.k.c;

public final class e {
  private static final c ROOT = new c("_root_");

  private e() {
  }

  public static c a() {
    return ROOT;
  }
}
