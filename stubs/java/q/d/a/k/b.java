// Stand-in for the shrunk name of Koin's qualifier functions.
package q.d.a.k;

import java.util.Locale;

public final class b {
  private b() {
  }

  // named(enum): a qualifier from the constant's name.
  public static c c(Enum<?> value) {
    return new c(value.name().toLowerCase(Locale.ROOT));
  }
}
