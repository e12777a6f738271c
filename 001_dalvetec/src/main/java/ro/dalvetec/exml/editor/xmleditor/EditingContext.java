package ro.dalvetec.exml.editor.xmleditor;

/**
 * The editing context.
 */
public interface EditingContext {
}
