package ro.dalvetec.exml.editor.text.completion;

/**
 * Attribute editor.
 */
public interface AttributeEditor {}
