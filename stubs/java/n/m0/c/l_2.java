// Stand-in for the shrunk name of kotlin.jvm.functions.Function1: hands on to the Kotlin runtime.
package n.m0.c;

import kotlin.jvm.functions.Function1;

public interface l_2<P1, R> extends Function1<P1, R> {
}
