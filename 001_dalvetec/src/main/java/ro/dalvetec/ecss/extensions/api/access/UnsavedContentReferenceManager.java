package ro.dalvetec.ecss.extensions.api.access;

/**
 * The unsaved content reference manager.
 */
public interface UnsavedContentReferenceManager {
}
