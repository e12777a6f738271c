package ro.dalvetec.exml.editor.completion;

/**
 * Attribute context.
 */
public interface AttributeContext {}
