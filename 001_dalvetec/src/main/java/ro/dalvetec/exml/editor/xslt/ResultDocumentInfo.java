package ro.dalvetec.exml.editor.xslt;

/**
 * Source information for an xsl:result-document element
 */
public interface ResultDocumentInfo extends XslDeclarationKind {
}
