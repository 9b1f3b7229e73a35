// Stand-in for the shrunk name of Koin's Qualifier.
package q.d.a.k;

public interface a_2 {
}
