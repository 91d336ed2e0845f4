/*
 * Says whether a held item was cut or copied.
 */
package app.backup;

public enum CopyType {
    Cut,
    Copy;

    private CopyType() {
    }
}
