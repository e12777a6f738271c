package ro.dalvetec.exml.editor;

/**
 * The results manager listener.
 */
public interface ResultsManagerListener {
}
