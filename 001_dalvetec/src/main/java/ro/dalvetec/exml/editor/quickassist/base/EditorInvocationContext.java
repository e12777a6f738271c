package ro.dalvetec.exml.editor.quickassist.base;

/**
 * Editor invocation context.
 */
public class EditorInvocationContext {}
