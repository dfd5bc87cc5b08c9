/*
 * Mutable holder of raw group and permission lists, a type string and a message.
 */
package app.permission.model;

import java.util.List;

public final class PermissionSummary {
        public List groups;
        public List permissions;
        public String type;
        public String message = "";
    }
