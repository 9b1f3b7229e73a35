// Stand-in for the shrunk name of kotlin.Unit: hands on to the Kotlin runtime.
package n;

public final class d0 {
  public static final kotlin.Unit a = kotlin.Unit.INSTANCE;

  private d0() {
  }
}
