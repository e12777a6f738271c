package ro.dalvetec.exml.editor.xmleditor.operations;

/**
 * The qfattribute.
 */
public class QFAttribute {
}
