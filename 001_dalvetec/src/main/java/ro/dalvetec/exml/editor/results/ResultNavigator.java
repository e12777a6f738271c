package ro.dalvetec.exml.editor.results;

/**
 * Result navigator.
 */
public interface ResultNavigator {}
