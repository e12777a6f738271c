package ro.dalvetec.exml.editor;

/**
 * The refresh support.
 */
public interface RefreshSupport {
}
