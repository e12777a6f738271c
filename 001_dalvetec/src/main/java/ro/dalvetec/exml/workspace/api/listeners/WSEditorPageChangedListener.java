package ro.dalvetec.exml.workspace.api.listeners;

/**
 * The wseditor page changed listener.
 */
public interface WSEditorPageChangedListener {
  /**
   * Editor page changed.
   */
  void editorPageChanged();

  /**
   * Editor page about to be changed veto.
   * @param newPageID The new page id.
   * @return The editor page about to be changed veto.
   */
  boolean editorPageAboutToBeChangedVeto(String newPageID);
}
