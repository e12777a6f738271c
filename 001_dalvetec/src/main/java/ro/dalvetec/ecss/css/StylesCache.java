package ro.dalvetec.ecss.css;

/**
 * The styles cache.
 */
public interface StylesCache {
}
