package ro.dalvetec.exml.editor.xslt;

/**
 * The type representing the output declaration.
 */
public interface OutputDeclaration extends XslDeclarationKind {

}
