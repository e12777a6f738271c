package ro.dalvetec.exml.editor.xmleditor.highlight;

/**
 * The highlight expander page.
 */
public interface HighlightExpanderPage {
}
