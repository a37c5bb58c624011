/*
 * Declares the three events a dialog ad reports.
 */
package ad.core;

/**
 * Callbacks of the dialog ad; its close is answered by AdDialog.close.
 */
public interface AdDialogListener {
    void onAdShow();

    void onAdClick();

    void onError(String msg);
}
