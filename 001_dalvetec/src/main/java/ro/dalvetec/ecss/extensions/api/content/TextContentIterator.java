package ro.dalvetec.ecss.extensions.api.content;

/**
 * The text content iterator.
 */
public interface TextContentIterator {
}
