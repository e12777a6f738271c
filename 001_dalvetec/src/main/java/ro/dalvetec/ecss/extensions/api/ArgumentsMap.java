package ro.dalvetec.ecss.extensions.api;

/**
 * The arguments map.
 */
public interface ArgumentsMap {
}
