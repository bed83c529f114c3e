package app.config;

/**
 * A Source is also a Target: StreamHolder hands its source out as its target.
 */
public interface Source extends Target {
}
