/*
 * Declares a refresh call and lookups returning installed, available or name-matched addon
 * storages.
 */
package ro.dalvetec.exml.addons;

import ro.dalvetec.exml.addons.ExtensionStorage;

public interface AddonsSource {

	void refresh();

	ExtensionStorage getInstalled(boolean checkRemoteInfo);

	ExtensionStorage getAvailable(boolean checkRemoteInfo);

	ExtensionStorage getByName(String string);
}
