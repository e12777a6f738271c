package ro.dalvetec.azcheck.ui.spellcheck;

/**
 * The spell control of an editor area: starts Check Spelling in Files.
 */
public interface SpellCheckStarter {

  /**
   * Shows the Check Spelling in Files dialog and, when it is accepted, checks the chosen files.
   *
   * @param scope Where the check was started from; it decides how the selected files are resolved.
   * @param whereToFindId The id of the "where to look" choice shown first in the dialog.
   */
  void startCheck(CheckScope scope, int whereToFindId);
}
