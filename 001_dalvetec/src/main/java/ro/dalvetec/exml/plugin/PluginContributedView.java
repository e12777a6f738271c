package ro.dalvetec.exml.plugin;

/**
 * A view that a plug-in declares.
 */
public class PluginContributedView {
}
