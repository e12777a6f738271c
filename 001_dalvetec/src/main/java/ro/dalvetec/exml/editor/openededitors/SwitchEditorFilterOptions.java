package ro.dalvetec.exml.editor.openededitors;

/**
 * Switch editor filter options.
 */
public class SwitchEditorFilterOptions {}
