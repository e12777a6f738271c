package ro.dalvetec.exml.model;

/**
 * The document reader.
 */
public class DocumentReader {
}
