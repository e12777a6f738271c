package ro.dalvetec.exml.editor.xmleditor.transform;

/**
 * The transform result.
 */
public interface TransformResult {
}
