package ro.dalvetec.exml.editor.xslt.components;

/**
 * Local variable declaration.
 */
public interface LocalVariableDeclaration {}
