/*
 * Outcome codes for a paste operation.
 */
package app.backup;

public enum PasteResult {
    NONE(),
    OK(),
    CHECK_MOVE(),
    SAMEDATA(),
    FOLDER_CHILD();

    private PasteResult() {
    }
}
