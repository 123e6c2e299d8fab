package app.checker;

import com.bravotro.android.checkmyserver.CheckServerWorker;

/**
 * Posted to the main thread when a scheduled run ends: tells the main screen to show its
 * scheduled text.
 */
public class WorkFinishedRunnable implements Runnable {
    public CheckServerWorker worker;

    public WorkFinishedRunnable(CheckServerWorker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        CheckServerWorker.sendWorkResult(worker, "work_message_set_scheduled_text");
    }
}
