/*
 * Two final raw lists, granted and denied, each created empty per instance.
 */
package app.permission.model;

import java.util.ArrayList;
import java.util.List;

public final class PermissionSplit {
        public final List granted = new ArrayList();
        public final List denied = new ArrayList();
    }
