package ro.dalvetec.exml.plugin;

/**
 * A class that a plug-in contributes to an extension point; the extension types (WorkspaceAccess,
 * OptionPageGroup, TrustedHosts and the others) each add their own methods.
 */
public interface PluginExtension {
}
