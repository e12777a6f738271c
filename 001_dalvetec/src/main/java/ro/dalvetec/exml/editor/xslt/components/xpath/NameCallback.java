package ro.dalvetec.exml.editor.xslt.components.xpath;

/**
 * Name callback.
 */
public class NameCallback {}
