package ro.dalvetec.exml.editor.hyperlinks;

/**
 * Hyperlink provider.
 */
public interface HyperlinkProvider {}
