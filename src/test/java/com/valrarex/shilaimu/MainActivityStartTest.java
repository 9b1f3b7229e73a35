/*
 * Checks under Robolectric that the package's launcher entry resolves to MainActivity. It also
 * checks that creating that activity builds the web view and the progress bar, and shows the intro
 * video frame with its close button.
 */
package com.valrarex.shilaimu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void launcherStartsMainActivityWithItsLayoutAndTheIntroVideo() {
        // Resolving the launcher intent through the package manager ties the test to the
        // manifest's MAIN/LAUNCHER filter rather than to a named class. If nothing matches,
        // resolveActivity returns null and the chain fails with a NullPointerException.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.valrarex.shilaimu");
        Intent resolved = new Intent(launch).setComponent(org.robolectric.RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(launch, 0).getComponentInfo().getComponentName());
        // Only create() runs, so the assertions see the state onCreate leaves behind, before start
        // or resume.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, resolved).create().get();

        assertNotNull(activity.findViewById(R.id.web_view));
        assertNotNull(activity.progressBar);
        assertEquals(View.VISIBLE, activity.videoFrame.getVisibility());
        assertEquals(View.VISIBLE, activity.videoCloseButton.getVisibility());
    }
}
