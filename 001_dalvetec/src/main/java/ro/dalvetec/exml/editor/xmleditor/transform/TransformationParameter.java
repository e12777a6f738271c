package ro.dalvetec.exml.editor.xmleditor.transform;

/**
 * The transformation parameter.
 */
public class TransformationParameter<T> {
}
