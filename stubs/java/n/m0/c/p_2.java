// Stand-in for the shrunk name of kotlin.jvm.functions.Function2: hands on to the Kotlin runtime.
package n.m0.c;

import kotlin.jvm.functions.Function2;

public interface p_2<P1, P2, R> extends Function2<P1, P2, R> {
}
