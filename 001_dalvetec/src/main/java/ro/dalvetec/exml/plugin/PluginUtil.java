package ro.dalvetec.exml.plugin;

/**
 * Helpers over the loaded plug-ins.
 */
public final class PluginUtil {
}
