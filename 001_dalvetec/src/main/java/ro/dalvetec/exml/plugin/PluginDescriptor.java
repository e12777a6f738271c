package ro.dalvetec.exml.plugin;

/**
 * The description of a plug-in read from its plugin.xml.
 */
public class PluginDescriptor {
}
