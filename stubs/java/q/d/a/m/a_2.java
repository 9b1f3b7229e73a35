// Stand-in for the shrunk name of Koin's Scope (the tiny q.d container has only the root scope).
package q.d.a.m;

public final class a_2 {
}
