package ro.dalvetec.exml.addons.licensing;

import ro.dalvetec.exml.addons.manager.ExtensionManager;
import ro.dalvetec.exml.addons.ui.AddonManager.AddonRequestType;

/**
 * What the pages of the add-ons dialog share with the dialog.
 */
public interface AddonDialogCallbacks {

  /**
   * @return Why the dialog was opened.
   */
  AddonRequestType getRequestType();

  /**
   * @return Picks the add-ons to offer, <code>null</code> for all.
   */
  ExtensionPredicate getExtensionPredicate();

  /**
   * @return Knows the installed and offered add-ons.
   */
  ExtensionManager getExtensionManager();

  /**
   * Asks the dialog to close.
   */
  void requestClose();

  /**
   * Tells the dialog that the work of the pages is finished.
   */
  void notifyFinished();
}
