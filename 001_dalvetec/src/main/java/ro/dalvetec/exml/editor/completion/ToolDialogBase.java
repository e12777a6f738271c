package ro.dalvetec.exml.editor.completion;

/**
 * Tool dialog base.
 */
public class ToolDialogBase {}
