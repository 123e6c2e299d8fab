/*
 * Counts down the service's pendingUtterances for each finished or failed utterance and shows the
 * count with updateStatus. Once the count falls to zero or below, the status is cleared. The
 * service is stopped only if the utterance that brought it there has the id done.
 */
package app.checker;

import android.speech.tts.UtteranceProgressListener;

import com.bravotro.android.checkmyserver.SpeechIntentService;

public class SpeechProgressListener extends UtteranceProgressListener {
    public final SpeechIntentService service;

    public SpeechProgressListener(SpeechIntentService service) {
        this.service = service;
    }

    @Override
    public void onStart(String utteranceId) {

    }

    @Override
    public void onDone(String utteranceId) {
        service.pendingUtterances--;
        service.updateStatus("OnDone counter: "+service.pendingUtterances);
        if(service.pendingUtterances <= 0) {
            service.updateStatus("");
            // For example, if the count reaches 0 on an utterance with another id, the status
            // clears but the service keeps running.
            if (utteranceId.equals("done")) {
                service.pendingUtterances = 0;
                service.stopSelf();
            }
        }
    }

    @Override
    public void onError(String utteranceId) {
        // A failed utterance is no longer pending either.
        onDone(utteranceId);
    }
}
