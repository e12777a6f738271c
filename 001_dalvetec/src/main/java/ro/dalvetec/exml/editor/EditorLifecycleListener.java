package ro.dalvetec.exml.editor;

/**
 * Told about the changes of the current page of an editor, before they happen: a listener can
 * veto them.
 */
public interface EditorLifecycleListener {

  /**
   * Called before the current page of an editor changes.
   *
   * @param newPageID The page about to be shown.
   * @return <code>true</code> to allow the change, <code>false</code> to veto it.
   */
  default boolean editorPageAboutToBeChangedVeto(String newPageID) {
    return true;
  }
}
