/*
 * Mutable holder of a raw permission list, a forced flag and a message.
 */
package app.permission.model;

import java.util.List;

public final class PermissionQuery {
    public List permissions;
    public boolean forced;
    public String message = "";

}
