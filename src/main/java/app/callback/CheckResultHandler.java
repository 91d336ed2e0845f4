/*
 * A single callback; the dialog passes back the requestCode and data it was created with.
 */
package app.callback;

/**
 * Host of ConfirmDialogFragment.newInstance: receives the OK answer with the request code and
 * data the dialog was made with.
 */
public interface CheckResultHandler {
    void onDialogResult(int requestCode, String data);
}
