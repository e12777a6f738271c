package ro.dalvetec.exml.editor.xhtml;

/**
 * Xhtml detector.
 */
public class XhtmlDetector {}
