package ro.dalvetec.ecss.extensions;

/**
 * The extension registry.
 */
public class ExtensionRegistry {
}
