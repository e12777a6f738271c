package ro.dalvetec.exml.editor.json.schema.fromxsd;

/**
 * Xsd to json schema action.
 */
public class XsdToJsonSchemaAction {}
