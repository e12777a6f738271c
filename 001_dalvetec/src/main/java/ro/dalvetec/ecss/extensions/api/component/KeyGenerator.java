package ro.dalvetec.ecss.extensions.api.component;

/**
 * The key generator.
 */
public interface KeyGenerator {
}
