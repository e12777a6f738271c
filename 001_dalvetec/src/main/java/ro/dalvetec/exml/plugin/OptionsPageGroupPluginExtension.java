package ro.dalvetec.exml.plugin;

/**
 * A plug-in extension that contributes a group of option pages.
 */
public interface OptionsPageGroupPluginExtension extends PluginExtension {
}
