package ro.dalvetec.ecss.dom.wrappers.mutable;

/**
 * The author source.
 */
public interface AuthorSource {
}
