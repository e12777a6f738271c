package ro.dalvetec.exml.editor;

/**
 * The xml schema detector.
 */
public class XmlSchemaDetector {
}
