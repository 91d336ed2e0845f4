/*
 * A single boolean callback; no password text is passed back.
 */
package app.dialog;

/**
 * Receives the answer of CheckPasswordDialogFragment: true for the right master password.
 */
public interface CheckPasswordDialogListener {
    void onPasswordChecked(boolean ok);
}
