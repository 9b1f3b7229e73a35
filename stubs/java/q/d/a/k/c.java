// Stand-in for the shrunk name of Koin's StringQualifier: equal when the values are.
package q.d.a.k;

public final class c implements a_2 {
  public final String value;

  public c(String value) {
    this.value = value;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof c && value.equals(((c) other).value);
  }

  @Override
  public int hashCode() {
    return value.hashCode();
  }
}
