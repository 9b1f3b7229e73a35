// Stand-in for a shrunk support library's base Activity (no registry serves it).
package k.l.a;

import android.app.Activity;

public class c extends Activity {
}
