package ro.dalvetec.exml.plugin.workspace.security;

/**
 * A plug-in extension that decides whether a host is trusted.
 */
public interface TrustedHostsProviderExtension extends PluginExtension {
}
