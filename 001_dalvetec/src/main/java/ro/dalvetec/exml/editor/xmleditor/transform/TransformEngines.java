package ro.dalvetec.exml.editor.xmleditor.transform;

/**
 * The transform engines.
 */
public interface TransformEngines {
}
