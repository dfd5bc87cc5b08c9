/*
 * Exposes the shared KeyValueStore.INSTANCE through a public static field and a static getter.
 */
package com.meldatra.libbase.extensions;

public abstract class InstanceHolder {

    public static final KeyValueStore instance = KeyValueStore.INSTANCE;

    public static final KeyValueStore getInstance() {
        return instance;
    }
}
