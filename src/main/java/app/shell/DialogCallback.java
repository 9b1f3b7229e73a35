package app.shell;

/**
 * Receives the button clicks from UiHelper.showConfirmDialog.
 */
public interface DialogCallback {
    void onConfirm();
    void onCancel();
}
