package ro.dalvetec.ecss.persistance;

/**
 * The author cc source.
 */
public interface AuthorCCSource {
}
