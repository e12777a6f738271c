package ro.dalvetec.exml.editor.xslt;

/**
 * The type representing the attribute-set declaration component.
 */
public interface AttributeSetDeclaration extends XslDeclarationKind {

}
