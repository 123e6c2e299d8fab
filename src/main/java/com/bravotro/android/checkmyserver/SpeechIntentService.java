/*
 * Each start first goes to the foreground, then either drops an empty request or counts one more
 * pending text. That text is spoken at once, or held in waitingTexts until the engine, created on
 * the first real text, reports back through onInit. A failed init drops everything and stops the
 * service; a successful one installs the progress listener and speaks the held texts in arrival
 * order. onDestroy frees the engine and the notification, so a later start builds a fresh engine.
 */
package com.bravotro.android.checkmyserver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;

import app.checker.SpeechProgressListener;

/**
 * Speaks the "text" extra of each start with TextToSpeech, as utterance "done". It runs in the
 * foreground with a small status notification; SpeechProgressListener counts pendingUtterances
 * down and stops the service when the last one is done.
 */
public class SpeechIntentService extends Service implements TextToSpeech.OnInitListener {
    /**
     * Shared by startForeground and updateStatus, so each status update replaces the foreground
     * notification instead of adding a second one.
     */
    public static final int STATUS_NOTIFICATION_ID = 110;
    public static final String STATUS_CHANNEL_ID = "speech-status-channel";

    /**
     * Counts texts accepted but not yet finished; an empty start stops the service only while this
     * is zero or below, so it cannot cut off speech still queued.
     */
    public int pendingUtterances = 0;
    public TextToSpeech textToSpeech;
    public boolean isReady = false;
    // texts that arrived before the engine was ready
    public ArrayList<String> waitingTexts = new ArrayList<String>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started with startForegroundService, so it goes to the foreground at once.
        startForeground(STATUS_NOTIFICATION_ID, buildStatusNotification("Speaking"));

        String text = intent != null ? intent.getStringExtra("text") : null;
        if (text == null || text.length() == 0) {
            if (pendingUtterances <= 0) {
                stopSelf();
            }
            return START_NOT_STICKY;
        }

        pendingUtterances++;
        // Built once, on the first non-empty text, and reused by later starts; onInit arrives
        // later, so isReady is still false here the first time.
        if (textToSpeech == null) {
            textToSpeech = new TextToSpeech(this, this);
        }
        if (isReady) {
            speak(text);
        } else {
            waitingTexts.add(text);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            // no engine: nothing can be spoken
            waitingTexts.clear();
            pendingUtterances = 0;
            stopSelf();
            return;
        }
        isReady = true;
        // Set before the held texts are spoken so that each of their completions is counted down.
        textToSpeech.setOnUtteranceProgressListener(new SpeechProgressListener(this));
        for (String text : waitingTexts) {
            speak(text);
        }
        waitingTexts.clear();
    }

    public void speak(String text) {
        updateStatus(text);
        // QUEUE_ADD plays texts one after another without interrupting the current one; every
        // utterance shares the id "done", so the listener can only count them, not tell them
        // apart.
        textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, "done");
    }

    /**
     * Shows the given text in the service's status notification.
     */
    public void updateStatus(String status) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(STATUS_NOTIFICATION_ID, buildStatusNotification(status));
    }

    public Notification buildStatusNotification(String status) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance with no sound, so only the spoken text is heard; recreating the same
            // channel on each call is harmless.
            NotificationChannel channel = new NotificationChannel(STATUS_CHANNEL_ID, "Spoken alerts", NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            builder = new Notification.Builder(this, STATUS_CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        return builder.setSmallIcon(R.drawable.ic_launcher_yellow_web)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(status)
                .setOngoing(true)
                .build();
    }

    @Override
    public void onDestroy() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
        }
        // Passing true also removes the status notification.
        stopForeground(true);
        super.onDestroy();
    }
}
