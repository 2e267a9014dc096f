/*
 * Checks under Robolectric that NetUtils.checkNetWork reports a connection with the default
 * emulated network, and none once the ConnectivityManager shadow's active network info is cleared.
 */
package com.brivedor.controller.server.http;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {

    @Test
    @SuppressWarnings("deprecation")
    public void checkNetWorkFollowsTheActiveNetwork() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(NetUtils.checkNetWork(app));
        // Setting the active NetworkInfo to null stands for no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(NetUtils.checkNetWork(app));
    }
}
