package ro.dalvetec.exml.editor.xmleditor.transform.ant;

/**
 * The ant transform support.
 */
public interface AntTransformSupport {
}
