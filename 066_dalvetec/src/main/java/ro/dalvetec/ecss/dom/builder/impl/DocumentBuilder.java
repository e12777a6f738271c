package ro.dalvetec.ecss.dom.builder.impl;

/**
 * The document builder.
 */
public interface DocumentBuilder {
}
