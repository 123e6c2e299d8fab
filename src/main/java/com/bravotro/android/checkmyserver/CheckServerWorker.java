/*
 * WorkManager worker that runs one check pass. It skips any run that starts less than 30 seconds
 * after the previous one, plays a start sound and loads the server list. It checks local network
 * and then internet, and checks each active server only when both are up, saving the list
 * afterwards. It then plays an all-good or problem sound, posts start and finish runnables and
 * result broadcasts to the main thread, and shows or clears internet-loss notifications. State
 * carried between runs sits in the "noInternetOrNetworkConnection" preferences (last run time,
 * whether internet was down, whether the loss was acknowledged) and in static CheckMyServer flags.
 */
package com.bravotro.android.checkmyserver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.res.DateFormatUtil;
import app.res.DetectedTextFormatter;

import app.checker.AppSettings;
import app.checker.ServerCheckTask;
import app.checker.SoundPlayer;
import app.checker.TimeUtil;
import app.checker.WorkFinishedRunnable;
import app.checker.WorkStartedRunnable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class CheckServerWorker extends Worker {
    /**
     * Replaced in doWork from the main looper, or set to null there; every later post checks for
     * null.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts null; doWork creates and initialises the player on its first run in this object.
     */
    public SoundPlayer soundPlayer = null;
    public Context context;
    /**
     * Broadcasts stay inside the app process; used by sendWorkResult and passed on to
     * ServerCheckTask.checkServer.
     */
    public LocalBroadcastManager localBroadcastManager;

    public CheckServerWorker(Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;

        localBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    /**
     * Static helper that takes the worker only for its broadcast manager; receivers match the
     * "work_result" action and read the "work_message" extra.
     */
    public static void sendWorkResult(CheckServerWorker worker, String message) {
        Intent myIntent = new Intent("work_result");
        myIntent.putExtra("work_message", message);
        worker.localBroadcastManager.sendBroadcast(myIntent);
    }

    /**
     * Uses commit rather than apply, so the key is removed on disk before this returns.
     */
    public static void clearJobStatus(Context context) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("jobStatusPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();

        editor.remove("checkServerJob");
        editor.commit();
    }

    @Override
    public void onStopped() {
        Log.i("tagjob", "CheckServersWorkService: workStopped: - don't retry");

        // Only the stored job status is cleared; no broadcast or notification is sent when work is
        // stopped.
        clearJobStatus(context);
    }

    @Override
    public Result doWork() {
        final String TAG = "tagjob";

        SharedPreferences mPrefs = context.getSharedPreferences("noInternetOrNetworkConnection", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();

        // A missing key reads as 0, so the first run is never skipped once now is 30000 or more.
        long lastWorkTime = mPrefs.getLong("lastWorkTime", 0);
        long now = TimeUtil.now();
        // Example: last run at 100000 and now at 120000 gives 120000 < 130000, so the pass is
        // skipped. The timestamp still moves to 120000, so calls arriving more often than every 30
        // s keep being skipped.
        if (now < lastWorkTime + 30000L) {
            editor.putLong("lastWorkTime", now);
            editor.commit();
            Log.i(TAG, "CheckServersWorkerbService: Too fast! slow down:");
            return Result.success();
        }
        editor.putLong("lastWorkTime", now);
        editor.commit();

        Log.i(TAG, "CheckServersWorkerbService: It's time: do it!:");

        CheckMyServer.init(context);

        Log.e(TAG, "doWork() here .... by Thread = " + Thread.currentThread().getId());

        Log.i(TAG, "CheckServersWorkerbService: doWork:");

        // Recreated on every run; if no main looper is found, every main-thread post below is
        // skipped.
        Looper mainLooper = Looper.getMainLooper();
        if (mainLooper != null) {
            mainHandler = new Handler(mainLooper);
        } else {
            mainHandler = null;
        }

        // Reuse path for a player left from an earlier run of this object: it is released and
        // re-initialised, which makes the null check below false.
        if (soundPlayer != null) {
            soundPlayer.release();
            soundPlayer.initialize();
            Log.i(TAG, "Sound not null: clean and reinit");
        }

        if (soundPlayer == null) {
            soundPlayer = new SoundPlayer(context);
            soundPlayer.initialize();
            Log.i(TAG, "Sound NULL: create new");
        }

        // doWork runs on a WorkManager background thread, so UI updates go through the main
        // handler.
        if (mainHandler != null) {
            mainHandler.post(new WorkStartedRunnable(this));
        }

        if (soundPlayer != null) {
            soundPlayer.play(1, false);
        }

        DateFormatUtil.loadServers(context);

        boolean allServersAvailable = true;   // stays true only while every checked server returns 134

        int connectionState = 500; //Internet is actually available

        // Network is checked first; on 501 the internet probe is never made.
        if (!DateFormatUtil.isNetworkAvailable(context)) {
            connectionState = 501; //network is not available
        }

        // the internet check is tried a second time before giving up
        if (connectionState == 500 &&
                !DateFormatUtil.isInternetAvailable() && !DateFormatUtil.isInternetAvailable()) {
            // 502 only when both probes fail; because && short-circuits, a first successful probe
            // skips the second.
            connectionState = 502;
        }

        if (connectionState == 500) {
            // Walks the static list loaded above; inactive servers are skipped and do not affect
            // allServersAvailable.
            for (int n = 0; n < DateFormatUtil.servers.size(); n++) {
                ServerStruct server = DateFormatUtil.servers.get(n);

                if (server.isActive == true) {
                    //Check Server if active
                    int code = ServerCheckTask.checkServer(localBroadcastManager, context, server);

                    // Once false the flag stays false, but the loop still checks every remaining
                    // active server; with no active servers it stays true.
                    if (allServersAvailable == true) {
                        if (code != 134) {
                            allServersAvailable = false;
                        }
                    }
                }
            }
            // The list is saved only on the 500 path, after all checks have run.
            DateFormatUtil.saveServers(context);
        } else {   //Internet not available
            allServersAvailable = false;
        }

        // Sound 0 only when every active server returned 134 with internet up; any failure or any
        // offline state plays sound 5.
        if (soundPlayer != null) {
            if (allServersAvailable) {
                soundPlayer.play(0, false);
            } else {
                soundPlayer.play(5, false);
            }
        }

        Log.i(TAG, "CheckServersWorker: workFinished");
        if (mainHandler != null) {
            mainHandler.post(new WorkFinishedRunnable(this));
        }

        // Per-server notifications are built only when servers were actually checked; the offline
        // paths raise the internet warning instead.
        if(connectionState == 500) {
            ServerNotifier sNotifier = new ServerNotifier(context);
            sNotifier.buildNotifications(true);
        }


        // Read before either branch writes them, so both hold values left by earlier runs.
        boolean noInternetAcnowledged = mPrefs.getBoolean("noInternetAcnowledged", false);
        boolean wasInternetDown = mPrefs.getBoolean("wasInternetDown", false);

        if (connectionState == 501 || connectionState == 502) {
            String eventMessage = "";

            if (connectionState == 501) {
                // 501 means neither local network nor internet, while 502 keeps the local network
                // flag true.
                CheckMyServer.localNetworkAvailable = false;
                CheckMyServer.internetAvailable = false;
                eventMessage = "No local network access";
            }
            else {
                CheckMyServer.localNetworkAvailable = true;
                CheckMyServer.internetAvailable = false;
                eventMessage = "Local access OK but no internet connection";
            }

            // Lets the next online run know it should announce the recovery.
            editor.putBoolean("wasInternetDown", true);
            editor.commit();

            // The warning repeats on every offline run until acknowledged. With the only-once
            // frequency the flag is set after the first warning, so later offline runs stay silent
            // until an online run clears it.
            if (!noInternetAcnowledged) {
                if (AppSettings.internetWatchdogEnabled) {
                    ServerNotifier mServerNotifier = new ServerNotifier(context);
                    String title = "Internet connection warning";
                    mServerNotifier.showNotification(title, eventMessage, DetectedTextFormatter.append("Internet connection warning. ", eventMessage), 100, "no-internet-access-channel", -1);
                }

                if (AppSettings.connectionLostNotifFrequency.equals(context.getString(R.string.PREFERENCE_VALUE_NOTIF_FREQ_ONLY_ONCE))) {
                    editor.putBoolean("noInternetAcnowledged", true);
                    editor.commit();
                }
            }

            // The result broadcast is sent from the main thread, after the finish runnable posted
            // earlier.
            if (this.mainHandler != null) {
                this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendWorkResult(CheckServerWorker.this, "work_message_no_internet");
                    }
                });
            }

        } else {
            // Cleared with apply; the commit further down on the same editor writes it again with
            // the other change.
            editor.putBoolean("noInternetAcnowledged", false);
            editor.apply();

            CheckMyServer.localNetworkAvailable = true;
            CheckMyServer.internetAvailable = true;

            // The recovery notice appears only on the first online run after one or more offline
            // runs, and only while the internet watchdog setting is on; the flag is reset right
            // after.
            if (wasInternetDown == true && AppSettings.internetWatchdogEnabled == true) {
                ServerNotifier sNotifier = new ServerNotifier(context);
                sNotifier.showNotification("Internet access recovered", "Internet access has been recovered", "Internet connection recovered.", 101, "internet-access-recovered-channel", -1);

            }
            editor.putBoolean("wasInternetDown", false);
            editor.commit();

            if (this.mainHandler != null) {
                this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendWorkResult(CheckServerWorker.this, "work_message_we_have_internet");
                    }
                });
            }
        }
        // Every path returns success, so WorkManager never schedules a retry of this work on its
        // own.
        return Result.success();
    }
}
