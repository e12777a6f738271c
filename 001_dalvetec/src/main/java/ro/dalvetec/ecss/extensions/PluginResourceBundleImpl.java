package ro.dalvetec.ecss.extensions;

/**
 * The plugin resource bundle impl.
 */
public class PluginResourceBundleImpl {
}
