package at.smarthome.base.views.autolayout.config;

/**
 * Marker interface.
 */
public interface UseLandscape {
}
