package ro.dalvetec.exml.editor;

/**
 * The modifiable document.
 */
public interface ModifiableDocument {
}
