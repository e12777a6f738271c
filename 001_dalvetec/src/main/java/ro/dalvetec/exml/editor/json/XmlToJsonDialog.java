package ro.dalvetec.exml.editor.json;

/**
 * Xml to json dialog.
 */
public class XmlToJsonDialog {}
