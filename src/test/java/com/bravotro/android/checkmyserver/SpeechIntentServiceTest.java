/*
 * Checks under Robolectric that two start commands carrying a "text" extra put the speech service
 * in the foreground with its status notification and count two pending utterances before the
 * engine is ready. Once the init listener reports success, both texts are spoken in start order
 * and the notification shows the last one. The service keeps running until the main looper is
 * idled, after which the pending count is zero and it has stopped itself.
 */
package com.bravotro.android.checkmyserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SpeechIntentServiceTest {

    @Test
    public void speaksEachTitleInTheForegroundAndStopsWhenAllAreDone() {
        Context context = RuntimeEnvironment.getApplication();
        ServiceController<SpeechIntentService> controller = Robolectric.buildService(SpeechIntentService.class,
                new Intent(context, SpeechIntentService.class).putExtra("text", "Server web new error")).create().startCommand(0, 1);
        // withIntent feeds a second start (id 2) to the same service instance, so its text is
        // queued behind the first instead of starting a new service.
        controller.withIntent(new Intent(context, SpeechIntentService.class).putExtra("text", "Server db recovered")).startCommand(0, 2);
        SpeechIntentService service = controller.get();
        ShadowService shadowService = shadowOf(service);
        assertEquals(SpeechIntentService.STATUS_NOTIFICATION_ID, shadowService.getLastForegroundNotificationId());
        assertEquals(2, service.pendingUtterances);

        ShadowTextToSpeech tts = shadowOf(service.textToSpeech);
        // The test fires the init callback by hand; the texts queued while the engine was not
        // ready are spoken only after this.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Arrays.asList("Server web new error", "Server db recovered"), tts.getSpokenTextList());
        Notification status = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(SpeechIntentService.STATUS_NOTIFICATION_ID);
        assertEquals("Server db recovered", status.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertFalse(shadowService.isStoppedBySelf());

        shadowOf(Looper.getMainLooper()).idle();   // both utterances report done
        assertEquals(0, service.pendingUtterances);
        // The service stops itself only once its pending count has dropped to zero.
        assertTrue(shadowService.isStoppedBySelf());
    }
}
