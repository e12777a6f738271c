package ro.dalvetec.exml.editor.xslt;

/**
 * Source information for a template declaration or application.
 */
public interface TemplateInfo extends XslDeclarationKind {
}
