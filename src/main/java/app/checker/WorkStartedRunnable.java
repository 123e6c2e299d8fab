package app.checker;

import com.bravotro.android.checkmyserver.CheckServerWorker;

/**
 * Posted to the main thread when a scheduled run starts: tells the main screen to show its
 * running text.
 */
public class WorkStartedRunnable implements Runnable {
    public CheckServerWorker worker;

    public WorkStartedRunnable(CheckServerWorker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        CheckServerWorker.sendWorkResult(worker, "work_message_set_running_text");
    }
}
