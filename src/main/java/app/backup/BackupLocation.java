/*
 * An immutable value describing where a backup lives, compared field by field and shown by its
 * name.
 */
package app.backup;

public final class BackupLocation {
    public final String name;
    public final String path;
    public final String label;
    public final StorageType type;

    /**
     * The constructor always sets type to Storage, so Cloud locations cannot be built through it.
     */
    public BackupLocation(String name, String path, String label) {
        this.name = name;
        this.path = path;
        this.label = label;
        this.type = StorageType.Storage;
    }

    /**
     * Two locations are equal only when name, path, label and type all match; null fields compare
     * equal to each other.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BackupLocation)) {
            return false;
        }
        BackupLocation other = (BackupLocation) o;
        if (!java.util.Objects.equals(this.name, other.name)) {
            return false;
        }
        if (!java.util.Objects.equals(this.path, other.path)) {
            return false;
        }
        if (!java.util.Objects.equals(this.label, other.label)) {
            return false;
        }
        return this.type == other.type;
    }

    /**
     * Standard 31-based hash over name, path, label and type in that order. name, path and label
     * must be non-null here.
     */
    @Override
    public final int hashCode() {
        return this.type.hashCode() + ((this.label.hashCode() + ((this.path.hashCode() + (this.name.hashCode() * 31)) * 31)) * 31);
    }

    /**
     * Returns only the name, so anything that renders a location through toString shows just that.
     */
    @Override
    public final String toString() {
        return this.name;
    }
}
