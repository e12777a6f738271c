package ro.dalvetec.exml.editor.hyperlink;

/**
 * Hyperlink provider.
 */
public interface HyperlinkProvider {}
