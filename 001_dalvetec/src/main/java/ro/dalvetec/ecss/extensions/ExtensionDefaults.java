package ro.dalvetec.ecss.extensions;

/**
 * The extension defaults.
 */
public interface ExtensionDefaults {
}
