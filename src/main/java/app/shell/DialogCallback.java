package app.shell;

/**
 * Receives the button clicks from UiHelper.showDialog. onConfirm fires only when a positive button
 * was added.
 */
public interface DialogCallback {
    void onConfirm();
    void onCancel();
}
