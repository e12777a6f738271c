/*
 * Implements the editor manager contract with no effect: every save, refresh and start-page call
 * returns at once, every lookup yields null and the modification check yields false. Callers get
 * this behaviour without any editors being tracked.
 */
package ro.dalvetec.exml.editor;

import java.net.URL;

/**
 * Do-nothing Editor Manager.
 */
public class NoOpEditorManager implements EditorManager<Editor<IEditor>> {

  /**
   * @see ro.dalvetec.exml.editor.EditorManager#saveAllExceptNew()
   */
  @Override
  public void saveAllExceptNew() {
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorManager#saveAllExceptNew(boolean)
   */
  @Override
  public void saveAllExceptNew(boolean reportErrors) {
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorManager#saveAll()
   */
  @Override
  public void saveAll() {
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorManager#saveAll(boolean)
   */
  @Override
  public void saveAll(boolean reportErrors) {
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorManager#checkForChangeInCurrentEditor()
   */
  @Override
  public void checkForChangeInCurrentEditor() {
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorManager#getAllOpenedURLs()
   */
  @Override
  public URL[] getAllOpenedURLs() {
    // Returns null rather than an empty array, so callers must null-check before iterating.
    return null;
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorManager#findEditor(java.lang.String)
   */
  @Override
  public Editor<IEditor> findEditor(String systemID) {
    // Null for any system ID, including a null one.
    return null;
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorManager#findEditor(java.lang.String, boolean)
   */
  @Override
  public Editor<IEditor> findEditor(String systemID, boolean modified) {
    // The modified flag is ignored, so the result is null either way.
    return null;
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorManager#getCurrentEditor()
   */
  @Override
  public Editor<IEditor> getCurrentEditor() {
    // There is never a current editor.
    return null;
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorManager#getAllIEditors()
   */
  @Override
  public Editor<IEditor>[] getAllIEditors() {
    // Null rather than an empty array, as in getAllOpenedURLs.
    return null;
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorManager#hasUnsavedModifications()
   */
  @Override
  public boolean hasUnsavedModifications() {
    // Always false, so a caller asking whether anything needs saving is told no.
    return false;
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorManager#showStartPage()
   */
  @Override
  public void showStartPage() {
  }
}
