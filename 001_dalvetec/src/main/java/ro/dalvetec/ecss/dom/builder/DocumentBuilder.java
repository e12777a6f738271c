package ro.dalvetec.ecss.dom.builder;

/**
 * The document builder.
 */
public class DocumentBuilder {
}
