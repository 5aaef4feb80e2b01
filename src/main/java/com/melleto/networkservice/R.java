package com.melleto.networkservice;

public final class R {
    private R() {
    }
}
