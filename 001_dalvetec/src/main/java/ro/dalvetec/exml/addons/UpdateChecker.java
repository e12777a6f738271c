/*
 * Maps installed addons with their signature verifiers to a list of addons; can be stopped by the
 * user.
 */
package ro.dalvetec.exml.addons;

import java.util.List;
import java.util.Map;

import ro.dalvetec.basic.execution.StoppedByUserException;

public interface UpdateChecker {
	public List<InstalledAddon> checkForUpdates(Map<InstalledAddon, SignatureVerifier> localList) throws StoppedByUserException;
}
