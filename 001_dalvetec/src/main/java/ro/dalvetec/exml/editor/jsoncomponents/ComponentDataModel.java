package ro.dalvetec.exml.editor.jsoncomponents;

/**
 * Component data model.
 */
public class ComponentDataModel {}
