package ru.ixsaria.launcher;

import app.Launcher;

/**
 * Entry point that delegates to {@link Launcher}.
 */
public final class MainWrapper {

    public static void main(final String[] args) {
        // Arguments pass through unchanged, and any exception from Launcher propagates.
        Launcher.main(args);
    }
}
