/*
 * Kinds of storage a backup location can point to.
 */
package app.backup;

public enum StorageType {
   Storage,
   Cloud
}
