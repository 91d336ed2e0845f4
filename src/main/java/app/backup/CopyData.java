/*
 * Immutable pairing of an ItemData with the CopyType that says whether it was cut or copied, with
 * value equality over both fields.
 */
package app.backup;

import kotlin.jvm.internal.Intrinsics;

public final class CopyData {
    public final ItemData itemData;
    public final CopyType copyType;

    public CopyData(ItemData itemData, CopyType copyType) {
        Intrinsics.checkNotNullParameter(itemData, "itemData");
        this.itemData = itemData;
        this.copyType = copyType;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CopyData)) {
            return false;
        }
        ItemData itemData = ((CopyData) obj).itemData;
        if (!Intrinsics.areEqual(this.itemData, itemData)) {
            return false;
        }
        // copyType is an enum, so an identity comparison is enough.
        return this.copyType == ((CopyData) obj).copyType;
    }

    @Override
    public final int hashCode() {
        // Combines both fields with multiplier 31, so equal objects hash equally.
        return this.copyType.hashCode() + (this.itemData.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "CopyData(itemData=" + this.itemData + ", copyType=" + this.copyType + ")";
    }
}
