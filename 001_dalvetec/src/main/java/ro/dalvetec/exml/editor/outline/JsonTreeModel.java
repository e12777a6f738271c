package ro.dalvetec.exml.editor.outline;

/**
 * Json tree model.
 */
public class JsonTreeModel {}
