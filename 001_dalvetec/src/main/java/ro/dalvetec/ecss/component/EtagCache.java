package ro.dalvetec.ecss.component;

/**
 * The etag cache.
 */
public class EtagCache {
}
