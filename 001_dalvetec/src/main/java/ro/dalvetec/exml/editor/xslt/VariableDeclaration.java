package ro.dalvetec.exml.editor.xslt;

/**
 * The type representing the variable declaration.
 */
public interface VariableDeclaration extends XslDeclarationKind {
  

}
