package ro.dalvetec.exml.editor.xmleditor.page;

/**
 * The hyperlink opener.
 */
public interface HyperlinkOpener {
}
