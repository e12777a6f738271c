package ro.dalvetec.exml.editor.javagen.ui.actions;

/**
 * Generate java classes action.
 */
public class GenerateJavaClassesAction {}
