package ro.dalvetec.ecss.dom.builder;

/**
 * The dom content handler.
 */
public interface DomContentHandler {
}
