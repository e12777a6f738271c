package ro.dalvetec.exml.editor.finders.actions;

/**
 * Search action.
 */
public class SearchAction {}
