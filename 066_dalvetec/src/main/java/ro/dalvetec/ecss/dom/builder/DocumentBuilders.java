package ro.dalvetec.ecss.dom.builder;

/**
 * The document builders.
 */
public interface DocumentBuilders {
}
