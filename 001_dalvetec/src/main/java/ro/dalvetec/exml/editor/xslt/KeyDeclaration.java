package ro.dalvetec.exml.editor.xslt;

/**
 * The type representing the key declaration.
 */
public interface KeyDeclaration extends XslDeclarationKind {

}
