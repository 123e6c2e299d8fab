package app.checker;

import android.widget.TextView;

/**
 * Appends one piece of console text to the check console; posted to the main thread.
 */
public class ConsoleAppendRunnable implements Runnable {
    public TextView consoleView;
    public String text;

    public ConsoleAppendRunnable(TextView consoleView, String text) {
        this.consoleView = consoleView;
        this.text = text;
    }

    @Override
    public void run() {
        consoleView.append(text);
    }
}
