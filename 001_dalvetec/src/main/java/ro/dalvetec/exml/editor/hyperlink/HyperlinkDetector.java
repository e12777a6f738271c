package ro.dalvetec.exml.editor.hyperlink;

/**
 * Hyperlink detector.
 */
public interface HyperlinkDetector {}
