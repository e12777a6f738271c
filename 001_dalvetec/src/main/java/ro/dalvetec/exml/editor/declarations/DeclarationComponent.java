package ro.dalvetec.exml.editor.declarations;

/**
 * Declaration component.
 */
public interface DeclarationComponent {}
