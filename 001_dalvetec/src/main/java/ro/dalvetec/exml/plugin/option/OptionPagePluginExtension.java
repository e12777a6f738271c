package ro.dalvetec.exml.plugin.option;

/**
 * A plug-in extension that contributes an option page.
 */
public abstract class OptionPagePluginExtension implements PluginExtension {
}
