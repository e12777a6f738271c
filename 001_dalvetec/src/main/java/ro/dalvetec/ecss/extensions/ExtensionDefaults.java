package ro.dalvetec.ecss.extensions;

/**
 * The extension defaults.
 */
public class ExtensionDefaults {
}
