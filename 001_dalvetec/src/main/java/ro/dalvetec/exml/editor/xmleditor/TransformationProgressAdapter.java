package ro.dalvetec.exml.editor.xmleditor;

/**
 * The transformation progress adapter.
 */
public class TransformationProgressAdapter {
}
