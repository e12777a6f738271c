package ro.dalvetec.exml.editor.xsdeditor.page.actions;

/**
 * Modify all matches action.
 */
public class ModifyAllMatchesAction {}
