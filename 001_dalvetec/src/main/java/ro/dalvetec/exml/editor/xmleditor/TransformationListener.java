package ro.dalvetec.exml.editor.xmleditor;

/**
 * The transformation listener.
 */
public class TransformationListener {
}
