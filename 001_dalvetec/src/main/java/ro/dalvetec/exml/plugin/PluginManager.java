package ro.dalvetec.exml.plugin;

/**
 * Finds, loads and keeps the plug-ins.
 */
public class PluginManager {
}
