package ro.dalvetec.svn.ui.dialogs.patch;

import ro.dalvetec.svn.patch.PatchType;

/**
 * Tells the patch type chosen in the wizard.
 */
public interface PatchTypeProvider {

  /**
   * @return The patch type chosen.
   */
  PatchType getPatchType();
}
