package ro.dalvetec.exml.editor.kb.format;

/**
 * Editor kit manager.
 */
public class EditorKitManager {}
