/*
 * Checks that a moment callback passed to InnerSdkManager.initTapMoment is the one called while
 * the moment page opens and closes. The test builds a Robolectric activity and initialises
 * TapTapSdk. It registers a proxy that records each callback method's name. It then opens the
 * page, runs the main looper, dismisses the newest dialog and runs the looper again before
 * comparing the names.
 */
package com.zenrotor.sdkmaster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.zenrotor.gamesdk.listener.TapMomentCallback;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The game's moment callback, registered through InnerSdkManager.initTapMoment, hears the moment page open and close. */
@RunWith(RobolectricTestRunner.class)
public class TapMomentHandOnTest {
    @Test
    public void theGamesMomentCallbackStaysRegistered() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TapTapSdk.init(activity, new TapTapSdkOptions("client1", "token1", 0));
        List<String> heard = new ArrayList<>();
        // The proxy appends every called method name in call order, so an extra, missing or
        // repeated callback makes the list differ from the expected one below.
        InnerSdkManager.getInstance().initTapMoment((TapMomentCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {TapMomentCallback.class}, (proxy, method, args) -> heard.add(method.getName())));

        InnerSdkManager.getInstance().openTapMoment(0);
        // Runs the work that openTapMoment posted to the main looper, so the dialog has been shown
        // before getLatestDialog fetches it.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().dismiss();
        // Runs whatever the dismissal posted, so the disappear callback has been recorded before
        // the assertion.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("momentAppear", "momentDisappear"), heard);
    }
}
