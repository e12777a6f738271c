package ro.dalvetec.exml.editor.xmleditor.operations;

/**
 * The late xsloperation.
 */
public interface LateXSLOperation<T> {
}
