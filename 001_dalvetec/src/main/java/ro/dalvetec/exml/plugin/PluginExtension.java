package ro.dalvetec.exml.plugin;

/**
 * A class that a plug-in contributes to an extension point.
 */
public interface PluginExtension {
}
