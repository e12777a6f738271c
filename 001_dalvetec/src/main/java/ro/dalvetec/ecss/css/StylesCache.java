package ro.dalvetec.ecss.css;

/**
 * The styles cache.
 */
public class StylesCache {
}
