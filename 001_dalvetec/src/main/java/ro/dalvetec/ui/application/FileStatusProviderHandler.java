package ro.dalvetec.ui.application;

/**
 * The file status provider handler.
 */
public interface FileStatusProviderHandler {
}
