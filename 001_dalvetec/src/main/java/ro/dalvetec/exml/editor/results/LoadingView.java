package ro.dalvetec.exml.editor.results;

/**
 * Loading view.
 */
public class LoadingView {}
