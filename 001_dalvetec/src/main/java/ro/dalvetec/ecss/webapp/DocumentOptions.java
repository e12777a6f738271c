package ro.dalvetec.ecss.webapp;

/**
 * The document options.
 */
public class DocumentOptions {
}
