package ro.dalvetec.ecss.strictediting;

/**
 * The author node content description.
 */
public interface AuthorNodeContentDescription {
}
