package app.ads;

/**
 * Told when the player confirms a dialog, after the helper's action has finished.
 */
public interface ConfirmListener {
    void onConfirm();
}
