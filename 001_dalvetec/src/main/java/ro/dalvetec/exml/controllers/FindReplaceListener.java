package ro.dalvetec.exml.controllers;

import ro.dalvetec.find.FindDialog.FindScope;

/**
 * The find replace listener.
 */
public interface FindReplaceListener {
  /**
   * Start search.
   * @param mode The mode.
   * @param textToFind The text to find.
   * @param scope The scope.
   */
  void startSearch(int mode, String textToFind, FindScope scope);

  /**
   * Run search.
   * @param mode The mode.
   * @param textToFind The text to find.
   * @param scope The scope.
   * @param listener The listener.
   */
  void runSearch(int mode, String textToFind, FindScope scope, FindProgressListener listener);

  /**
   * Find in current editor.
   */
  void findInCurrentEditor();
}
