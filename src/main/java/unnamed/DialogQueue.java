package unnamed;

import android.app.Dialog;

import java.util.ArrayDeque;

/**
 * The main screen's dialogs one at a time: tasks that show a dialog wait until the queue is
 * started (after the privacy dialog), then run in order, each after the previous dialog is gone.
 */
public class DialogQueue {

    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private boolean started;
    private Dialog showing;

    public void init() {
        tasks.clear();
        started = false;
        showing = null;
    }

    /** Runs the task now when the queue runs and no dialog is up, else after the ones before it. */
    public void add(Runnable task) {
        if (task == null) {
            return;
        }
        if (started && showing == null && tasks.isEmpty()) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    public void start() {
        started = true;
        if (showing == null) {
            next();
        }
    }

    /** Runs the next waiting task, if any. */
    public void next() {
        if (!started) {
            return;
        }
        showing = null;
        Runnable task = tasks.poll();
        if (task != null) {
            task.run();
        }
    }

    public void show(Dialog dialog) {
        show(dialog, null);
    }

    /** Shows the dialog; when it goes (or cannot show) the next task runs. */
    public void show(Dialog dialog, final DialogQueueListener listener) {
        if (dialog == null) {
            next();
            return;
        }
        showing = dialog;
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onDismiss();
            }
            if (showing == d) {
                next();
            }
        });
        if (listener != null) {
            dialog.setOnCancelListener(d -> listener.onCancel());
        }
        if (DialogUtils.show(dialog)) {
            if (listener != null) {
                listener.onShow();
            }
        } else {
            next();
        }
    }

    public void release() {
        tasks.clear();
        started = false;
        if (showing != null && showing.isShowing()) {
            showing.dismiss();
        }
        showing = null;
    }
}
