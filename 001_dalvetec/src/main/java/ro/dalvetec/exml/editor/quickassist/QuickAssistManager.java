package ro.dalvetec.exml.editor.quickassist;

/**
 * Quick assist manager.
 */
public class QuickAssistManager {}
