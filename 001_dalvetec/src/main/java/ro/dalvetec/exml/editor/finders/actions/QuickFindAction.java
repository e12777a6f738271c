package ro.dalvetec.exml.editor.finders.actions;

/**
 * Quick find action.
 */
public class QuickFindAction {}
