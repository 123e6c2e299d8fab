/*
 * Checks that the running CheckMyServerApplication has billing set and that a Play Store
 * purchases-updated broadcast ends in the purchases_changed toast.
 */
package com.bravotro.android.checkmyserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckMyServerApplicationTest {

    @Test
    public void playStorePurchaseBroadcastShowsPurchasesChanged() {
        CheckMyServerApplication app = (CheckMyServerApplication) RuntimeEnvironment.getApplication();
        assertNotNull(app.billing);

        app.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        // The broadcast is delivered on the main looper, so the toast exists only after idling.
        ShadowLooper.idleMainLooper();

        assertEquals(app.getString(R.string.purchases_changed), ShadowToast.getTextOfLatestToast());
    }
}
