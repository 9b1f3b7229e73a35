// The README's start: runs the Robolectric session (servers, MainActivity, the command protocol) and ends the JVM when it is over.
package standin;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public final class Start {
    private Start() {
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("error: " + failure.getMessage());
            failure.getException().printStackTrace();
        }
        System.out.flush();
        // the app's own threads (executors, HTTP pools) would keep the JVM alive
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
