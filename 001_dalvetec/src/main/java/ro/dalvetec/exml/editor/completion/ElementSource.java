package ro.dalvetec.exml.editor.completion;

/**
 * Element source.
 */
public interface ElementSource {}
