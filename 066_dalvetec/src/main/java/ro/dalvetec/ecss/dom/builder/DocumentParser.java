package ro.dalvetec.ecss.dom.builder;

/**
 * The document parser.
 */
public interface DocumentParser {
}
