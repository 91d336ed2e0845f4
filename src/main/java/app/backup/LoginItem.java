/*
 * Holds a title and a subtitle, either of which may be null, with value equality over both.
 */
package app.backup;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class LoginItem {
    public String title;
    public String subtitle;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LoginItem)) {
            return false;
        }
        LoginItem loginItem = (LoginItem) obj;
        String title = loginItem.title;
        // areEqual treats two nulls as equal, which matches hashCode's use of Objects.hashCode.
        if (!Intrinsics.areEqual(this.title, title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.subtitle, loginItem.subtitle)) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // A null field hashes to 0, so an item with both fields null hashes to 0.
        return Objects.hashCode(this.subtitle) + (Objects.hashCode(this.title) * 31);
    }

    @Override
    public final String toString() {
        return "LoginItem(title=" + this.title + ", sub=" + this.subtitle + ")";
    }
}
