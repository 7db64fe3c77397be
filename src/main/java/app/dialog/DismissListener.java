package app.dialog;

/**
 * Called after a dialog has been dismissed by its close button.
 */
public interface DismissListener {
    void onDismiss();
}
