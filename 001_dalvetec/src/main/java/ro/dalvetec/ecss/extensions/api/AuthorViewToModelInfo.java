package ro.dalvetec.ecss.extensions.api;

/**
 * The author view to model info.
 */
public interface AuthorViewToModelInfo {
}
