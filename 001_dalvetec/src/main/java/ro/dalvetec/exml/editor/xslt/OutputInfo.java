package ro.dalvetec.exml.editor.xslt;

/**
 * Source information for an xsl:output element.
 */
public interface OutputInfo extends XslDeclarationKind {
}
