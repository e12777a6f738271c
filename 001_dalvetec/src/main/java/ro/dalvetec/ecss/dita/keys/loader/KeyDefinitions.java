package ro.dalvetec.ecss.dita.keys.loader;

/**
 * The key definitions.
 */
public interface KeyDefinitions {
}
