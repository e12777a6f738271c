package ro.dalvetec.exml.editor;

/**
 * The media url support.
 */
public interface MediaUrlSupport {
}
