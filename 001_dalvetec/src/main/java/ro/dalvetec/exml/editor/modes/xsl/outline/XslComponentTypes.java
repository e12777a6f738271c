package ro.dalvetec.exml.editor.modes.xsl.outline;

/**
 * Xsl component types.
 */
public class XslComponentTypes {}
