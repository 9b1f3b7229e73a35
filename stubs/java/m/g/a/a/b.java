// Stand-in for the shrunk OAID helper library's callback (no registry serves it).
package m.g.a.a;

public interface b {
	void onOAIDGetComplete(String oaid);

	void onOAIDGetError(Exception error);
}
