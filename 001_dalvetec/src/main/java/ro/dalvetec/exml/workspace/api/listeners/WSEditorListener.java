package ro.dalvetec.exml.workspace.api.listeners;

/**
 * The wseditor listener.
 */
public interface WSEditorListener extends WSEditorPageChangedListener {
  /**
   * Editor saved.
   * @param operationType The operation type.
   */
  void editorSaved(int operationType);

  /**
   * Editor about to be saved veto.
   * @param value The value.
   * @return The editor about to be saved veto.
   */
  boolean editorAboutToBeSavedVeto(int value);

  /**
   * Document type extensions reconfigured.
   */
  void documentTypeExtensionsReconfigured();
}
