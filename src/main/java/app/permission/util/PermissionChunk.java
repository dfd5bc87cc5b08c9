/*
 * Pairs a copied permission list with an int bitmask; equals, hashCode and matches compare only
 * the list, so chunks with different bitmasks still count as equal.
 */
package app.permission.util;

import java.util.ArrayList;
import java.util.List;

public final class PermissionChunk {
    public final List items;
    public final int bitmask;

    public PermissionChunk(List items, int bitmask) {
        // Copies the caller's list so later changes to it don't reach this chunk; a null list
        // throws NullPointerException.
        this.items = new ArrayList<>(items);
        this.bitmask = bitmask;
    }

    public List getItems() {
        return items;
    }

    public int getBitmask() {
        return bitmask;
    }

    /**
     * 检查当前集合是否与指定集合相同
     */
    public boolean matches(List permissionSet) {
        // List.equals is order-sensitive, so [A, B] does not match [B, A].
        return this.items.equals(permissionSet);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PermissionChunk)) return false;
        PermissionChunk that = (PermissionChunk) o;
        return this.items.equals(that.items);
    }

    @Override
    public int hashCode() {
        return items.hashCode();
    }

    @Override
    public String toString() {
        return "{ " + items + " }";
    }
}
