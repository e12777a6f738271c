package ro.dalvetec.ecss.dom.builder;

/**
 * The document readers.
 */
public class DocumentReaders {
}
