package ro.dalvetec.ecss.document;

/**
 * The xml document controller.
 */
public interface XmlDocumentController {
}
