package ro.dalvetec.exml.editor.newfile;

/**
 * Template selector.
 */
public interface TemplateSelector<T> {}
