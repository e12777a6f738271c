package ro.dalvetec.ecss.extensions;

/**
 * The plugins registry.
 */
public class PluginsRegistry {
}
