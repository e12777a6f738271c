package ro.dalvetec.exml.editor.fb;

/**
 * Components collector wrapper.
 */
public interface ComponentsCollectorWrapper {}
