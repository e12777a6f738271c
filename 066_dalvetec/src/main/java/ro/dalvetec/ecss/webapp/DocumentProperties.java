package ro.dalvetec.ecss.webapp;

/**
 * The document properties.
 */
public class DocumentProperties {
}
