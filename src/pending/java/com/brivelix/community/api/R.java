package com.brivelix.community.api;

public final class R {
    private R() {
    }
}
