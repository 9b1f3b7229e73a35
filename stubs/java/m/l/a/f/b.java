// Stand-in for the shrunk Kuaishou attribution SDK's OAID provider (no registry serves it).
package m.l.a.f;

public interface b {
	String getOAID();
}
