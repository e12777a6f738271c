package ro.dalvetec.exml.editor.xmleditor.transform;

/**
 * The transformation target.
 */
public interface TransformationTarget {
}
