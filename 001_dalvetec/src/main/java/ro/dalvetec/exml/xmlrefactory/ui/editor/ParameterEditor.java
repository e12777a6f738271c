package ro.dalvetec.exml.xmlrefactory.ui.editor;

/**
 * The parameter editor.
 */
public interface ParameterEditor {
}
