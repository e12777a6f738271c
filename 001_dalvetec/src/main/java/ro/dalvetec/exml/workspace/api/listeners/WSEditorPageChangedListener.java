package ro.dalvetec.exml.workspace.api.listeners;

/**
 * Told when the page of an editor changes (text, author, grid, design); a listener overrides what
 * it needs, the rest does nothing.
 */
public abstract class WSEditorPageChangedListener {
  /**
   * The editor changed its page. Does nothing by default.
   */
  public void editorPageChanged() {
    // Nothing to do.
  }

  /**
   * The editor is about to change its page.
   *
   * @param newPageID The page it changes to.
   * @return <code>true</code> to let it change, <code>false</code> to veto; <code>true</code> by
   * default.
   */
  public boolean editorPageAboutToBeChangedVeto(String newPageID) {
    return true;
  }
}
