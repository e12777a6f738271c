package ro.dalvetec.exml.editor.xslt.finders;

/**
 * Xsl declaration finder.
 */
public class XslDeclarationFinder {}
