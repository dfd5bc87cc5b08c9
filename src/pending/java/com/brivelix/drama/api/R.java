package com.brivelix.drama.api;

public final class R {
    private R() {
    }
}
