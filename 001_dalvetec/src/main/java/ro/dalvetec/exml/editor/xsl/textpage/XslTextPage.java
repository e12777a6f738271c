package ro.dalvetec.exml.editor.xsl.textpage;

/**
 * Xsl text page.
 */
public class XslTextPage {}
