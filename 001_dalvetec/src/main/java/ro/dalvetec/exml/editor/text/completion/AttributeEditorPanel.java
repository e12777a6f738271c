package ro.dalvetec.exml.editor.text.completion;

/**
 * Attribute editor panel.
 */
public interface AttributeEditorPanel {}
