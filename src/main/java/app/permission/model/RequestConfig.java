/*
 * Mutable request settings: raw permission and group lists, a message, and forced, false by
 * default.
 */
package app.permission.model;

import java.util.List;

public final class RequestConfig {
                public List permissions;
                public List groups;
                public String message = "";
                public boolean forced = false;

            }
