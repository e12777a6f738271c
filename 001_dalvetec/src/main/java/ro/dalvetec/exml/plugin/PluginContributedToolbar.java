package ro.dalvetec.exml.plugin;

/**
 * A toolbar that a plug-in declares.
 */
public class PluginContributedToolbar {
}
