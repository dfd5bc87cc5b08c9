/*
 * Per-permission record of a name, minimum SDK and flags, tested against a static mask that is set
 * once at class load and shared by every instance.
 */
package app.permission.model;

import version.VersionChecker;

public final class SpecialAccessFlags {
            public static int flagMask;
            public String name;
            public int minSdk = Integer.MAX_VALUE;
            public int flags;

            static {
                if (VersionChecker.isSupported()) {
                    flagMask = 65536;
                } else {
                    flagMask = 65536;
                }

            }

            public boolean hasSpecialFlag() {
                // Any bit shared with flagMask counts: flags = 65537 gives true, and flags = 1
                // gives false.
                return (this.flags & flagMask) != 0;
            }
        }
