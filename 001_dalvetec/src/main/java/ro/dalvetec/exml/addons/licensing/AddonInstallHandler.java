package ro.dalvetec.exml.addons.licensing;

import java.util.List;
import java.util.Map;

import ro.dalvetec.exml.addons.InstalledAddon;
import ro.dalvetec.exml.addons.SignatureVerifier;

/**
 * A handler describes the state of add-on operation and offers
 * a call-back to confirm the module selection.
 */
public interface AddonInstallHandler {
  /**
   * Obtains the map of add-ons with their signature verification results.
   */
  Map<InstalledAddon, SignatureVerifier> getAddonStatuses();
  
  /**
   * Called when the user confirms the add-on selection.
   * 
   * @param addons The selected add-ons.
   */
  boolean confirmSelection(List<InstalledAddon> addons);
}
