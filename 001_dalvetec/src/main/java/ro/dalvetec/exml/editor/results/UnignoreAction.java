package ro.dalvetec.exml.editor.results;

/**
 * Unignore action.
 */
public class UnignoreAction {}
