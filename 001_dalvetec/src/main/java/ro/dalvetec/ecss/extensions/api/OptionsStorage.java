package ro.dalvetec.ecss.extensions.api;

/**
 * The options storage.
 */
public interface OptionsStorage {
}
