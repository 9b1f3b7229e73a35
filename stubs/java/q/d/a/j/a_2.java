// Stand-in for the shrunk name of Koin's ParametersHolder (the tiny q.d container passes no parameters).
package q.d.a.j;

public final class a_2 {
}
