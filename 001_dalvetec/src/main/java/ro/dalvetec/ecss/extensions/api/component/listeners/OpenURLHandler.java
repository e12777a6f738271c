package ro.dalvetec.ecss.extensions.api.component.listeners;

/**
 * The open url handler.
 */
public interface OpenURLHandler {
}
