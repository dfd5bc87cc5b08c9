/*
 * Plain mutable holder of a name, message text and integer flags.
 */
package app.permission.model;

public final class PermissionEntry {
            public String name;
            public String message = "";
            public int flags;
        }
