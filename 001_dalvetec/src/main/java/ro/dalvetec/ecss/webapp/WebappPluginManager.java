/*
 * Sets up the web plugin workspace and global providers, then runs the start and stop callbacks of
 * the installed plugins. registerProviders installs a new WebappPluginWorkspaceImpl as the global
 * plugin workspace, along with the default stylesheet, extension and error scanner providers.
 * startAllPlugins reads that workspace back and hands it to each plugin's WorkspaceAccess
 * extensions through applicationStarted. stopAllPlugins calls applicationClosing on the same
 * extensions. Each plugin runs in its own try block, so a failing plugin is logged and the loop
 * goes on to the next one.
 */
package ro.dalvetec.ecss.webapp;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.css.StylesheetProviderHolder;
import ro.dalvetec.ecss.extensions.ExtensionDefaults;
import ro.dalvetec.ecss.extensions.ExtensionRegistry;
import ro.dalvetec.ecss.webapp.access.WebappPluginWorkspaceImpl;
import ro.dalvetec.exml.plugin.Plugin;
import ro.dalvetec.exml.plugin.PluginDescriptor;
import ro.dalvetec.exml.plugin.PluginExtension;
import ro.dalvetec.exml.plugin.PluginManager;
import ro.dalvetec.exml.plugin.PluginManagerStylesheetProvider;
import ro.dalvetec.exml.plugin.workspace.WorkspaceAccessPluginExtension;
import ro.dalvetec.exml.validate.ExternalErrorScannersProvider;
import ro.dalvetec.exml.DefaultExternalErrorScanners;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;

/**
 * Plugin manager for WebApp.
 */
public class WebappPluginManager {

	/**
	 * Logger for logging.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(WebappPluginManager.class.getName());

	/**
	 * Retrieve all the plugins from the PluginManager and start them.
	 */
	public void startAllPlugins() {
		List<Plugin> plugins = PluginManager.getInstance().getPlugins();
		startPlugins(plugins);
	}

	/**
	 * Start the given plugins.
	 * 
	 * @param plugins The given plugins.
	 */
	void startPlugins(List<Plugin> plugins) {
	  // The cast throws ClassCastException unless the installed workspace is a
	  // WebappPluginWorkspaceImpl, as registerProviders sets up; it sits outside the per-plugin
	  // try, so that failure stops every plugin from starting.
	  WebappPluginWorkspaceImpl pluginWorkspace = (WebappPluginWorkspaceImpl) PluginWorkspaceProvider.getPluginWorkspace();
		for (Plugin plugin: plugins) {
			PluginDescriptor descriptor = plugin.getDescriptor();
			try {
			  // One workspace is shared by all plugins, so its resource file is switched to this
			  // plugin's base directory before the plugin's extensions receive it.
			  pluginWorkspace.setResourceFile(descriptor.getBaseDir());
				// Only extensions registered under the WorkspaceAccess type are visited; an
				// exception from one of them skips the remaining extensions of this plugin.
				descriptor.getExtensions("WorkspaceAccess").forEach(description -> {				  
				  PluginExtension extension = description.extension;	  
					if (extension instanceof WorkspaceAccessPluginExtension) {
						((WorkspaceAccessPluginExtension)extension).applicationStarted(pluginWorkspace);
					}
				});
			} catch (Throwable e) {
			  // Catching Throwable also covers Errors, such as linkage failures in plugin classes,
			  // so the plugins after this one still start.
			  LOGGER.warn("Errors starting plugin "  + plugin.getDescriptor().getName() + ". It will be disabled.", e);
			}
		}
	}

	/**
	 * Create the providers.
	 */
	public void registerProviders() {
		WebappPluginWorkspaceImpl workspace = new WebappPluginWorkspaceImpl();
		// startPlugins later reads this same instance back from PluginWorkspaceProvider; the
		// object also serves as URLUtil's provider of relative reference customizers.
		PluginWorkspaceProvider.setPluginWorkspace(workspace);
		URLUtil.setRelativeReferencesCustomizersProvider(workspace);
		
		StylesheetProviderHolder.setInstance(new PluginManagerStylesheetProvider());		
		ExtensionRegistry.register(new ExtensionDefaults());
		ExternalErrorScannersProvider.setInstance(new DefaultExternalErrorScanners());
	}

	/**
	 * Stop all plugins.
	 */
	public void stopAllPlugins() {
		List<Plugin> plugins = PluginManager.getInstance().getPlugins();
		stopPlugins(plugins);
	}

	/**
	 * Stop the given plugins.
	 * 
	 * @param plugins The given plugins.
	 */
	void stopPlugins(List<Plugin> plugins) {
		for (Plugin plugin : plugins) {
			// Each plugin's closing callbacks are isolated, so one failing applicationClosing does
			// not stop later plugins from being closed.
			try {
				plugin.getDescriptor().getExtensions("WorkspaceAccess").forEach(description -> {
				  PluginExtension extension = description.extension;
					if (extension instanceof WorkspaceAccessPluginExtension) {
						((WorkspaceAccessPluginExtension)extension).applicationClosing();
					}
				});
			} catch (Throwable e) {
				LOGGER.warn("Plugin " + plugin.getDescriptor().getName() + " was forcedly stopped.", e);
			}
		}		
	}
}
