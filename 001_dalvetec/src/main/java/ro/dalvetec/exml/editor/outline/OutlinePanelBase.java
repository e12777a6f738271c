package ro.dalvetec.exml.editor.outline;

/**
 * Outline panel base.
 */
public class OutlinePanelBase {}
