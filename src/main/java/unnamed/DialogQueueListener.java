package unnamed;

/**
 * Told when a dialog of the DialogQueue shows, is dismissed or is cancelled.
 */
public interface DialogQueueListener {
    void onShow();

    void onDismiss();

    void onCancel();
}
