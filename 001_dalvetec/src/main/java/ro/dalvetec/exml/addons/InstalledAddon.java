/*
 * Pairs an addon's extension info and file with an optional table-model descriptor and an update
 * status. The descriptor decides whether the addon counts as installed and supplies its version
 * and descriptor file, so both read null when it is absent. A plugin addon is reported disabled
 * when its plugin ID, resolved from the descriptor file, appears in the disabled-plugins option.
 */
package ro.dalvetec.exml.addons;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.plugin.PluginManager;

public class InstalledAddon {

	private UpdateStatus status;
	private File file;
	private final ExtensionInfo info;
	private AddonsTableModel descriptor;

	public InstalledAddon(UpdateStatus status, ExtensionInfo info, File file, AddonsTableModel descriptor) {
		this.status = status;
		this.info = info;
		this.descriptor = descriptor;
		setFile(file);
	}

	public String getId() {
		return this.info.getExtensionId();
	}

	public UpdateStatus getStatus() {
		return status;
	}

	public File getFile() {
		return file;
	}

	public ExtensionInfo getInfo() {
		return info;
	}

	public void setFile(File file) {
		this.file = file;
	}

	@Override
	public boolean equals(Object obj) {
		boolean res = false;
		if(obj instanceof InstalledAddon) {
			InstalledAddon addon = (InstalledAddon) obj;
			// Two entries match only when their files resolve to the same absolute path and their
			// infos are equal.
			res = addon.getFile().getAbsolutePath().equals(this.getFile().getAbsolutePath()) &&
					addon.getInfo().equals(this.getInfo());
		}
		return res;
	}

	@Override
	public int hashCode() {
		// Hashes on the info's resource ID alone, independent of the file.
		return this.info.getResourceId().hashCode();
	}

	public boolean isInstalled() {
		return descriptor != null;
	}

	public boolean isDisabled() {
		boolean res = false;
		// Only plugin-type addons that have a descriptor file can be disabled; every other addon
		// reports false.
		if(ExtensionInfo.ExtensionType.PLUGIN.equals(info.getType()) && getDescriptorFile() != null) {
			Optional<String> pluginId = PluginManager.getPluginID(getDescriptorFile());
			if(pluginId.isPresent()) {
				String[] pluginsDisabled = Options.getInstance().getStringArrayProperty("plugins.disabled.list");
				List<String> pluginsDisabledList = Arrays.asList(pluginsDisabled);
				res = pluginsDisabledList.contains(pluginId.get());
			}
		}
		return res;
	}

	public Version2 getVersion() {
		return descriptor != null ? descriptor.getVersion() : null;
	}

	public File getDescriptorFile() {
		return descriptor != null? descriptor.getDescriptorFile() : null;
	}
	
	public static enum UpdateStatus {
		UP_TO_DATE, CAN_UPDATE, INCOMPATIBLE_OXY_VERSION, INSTALLED_NO_REMOTE_SOURCE
	}
}
