/*
 * Holds final references to two PermissionSpec values and PermissionFlags, where a null SECOND
 * marks a single segment; equals compares all three null-safely, and PermissionBitmaskEncoder
 * reads the masks of FIRST and SECOND.
 */
package app.permission.util;

import java.util.Objects;

import spec.PermissionFlags;
import spec.PermissionSpec;

public final class PermissionSegment {
    public final PermissionSpec first;
    public final PermissionSpec second;
    public final PermissionFlags flags;

    public PermissionSegment(PermissionSpec first, PermissionSpec second, PermissionFlags flags) {
        this.first = first;
        this.second = second;
        this.flags = flags;
    }

    public PermissionFlags getFlags() {
        return this.flags;
    }

    public PermissionSpec getFirst() {
        return  this.first;
    }

    public PermissionSpec getSecond() {
        return this.second;
    }

    public boolean isSingle() {
        return this.second == null;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PermissionSegment)) {
            return false;
        } else {
            PermissionSegment other = (PermissionSegment)o;
            return Objects.equals(this.first, other.first) && Objects.equals(this.second, other.second) && Objects.equals(this.flags, other.flags);
        }
    }

    @Override
    public int hashCode() {
        // The XOR of the three hashes stays consistent with equals; swapping first and second
        // gives the same hash, but the segments are not equal.
        return Objects.hashCode(this.first) ^ Objects.hashCode(this.second) ^ Objects.hashCode(this.flags);
    }

    @Override
    public String toString() {
        // Null flags print as the text null instead of calling getValue, which avoids a
        // NullPointerException.
        return "[ " + this.first + " , " + this.second + " : " + (this.flags == null ? "null" : this.flags.getValue()) + " ]";
    }
}
