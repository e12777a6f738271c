package ro.dalvetec.exml.editor.collector;

/**
 * Components collector wrapper.
 */
public interface ComponentsCollectorWrapper {}
