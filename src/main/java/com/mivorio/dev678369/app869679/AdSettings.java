package com.mivorio.dev678369.app869679;

public final class AdSettings {
    private AdSettings() {
    }

    /** The ad slots a screen can hold. */
    public enum Placement {
        CONTENT
    }
}
