package ro.dalvetec.exml.editor.loader;

/**
 * Xhtml detector.
 */
public class XhtmlDetector {}
