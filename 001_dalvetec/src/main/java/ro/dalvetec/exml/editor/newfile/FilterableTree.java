package ro.dalvetec.exml.editor.newfile;

/**
 * Filterable tree.
 */
public interface FilterableTree {}
