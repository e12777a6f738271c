package ro.dalvetec.exml.workspace.impl.results;

import ro.dalvetec.exml.workspace.api.results.ResultsManager;

import ro.dalvetec.exml.editor.EditorResources;

/**
 * The results manager impl.
 */
public class ResultsManagerImpl implements ResultsManager {
  /** The editor resources. */
  private EditorResources editorResources;

  /**
   * Constructor.
   * @param editorResources The editor resources.
   */
  public ResultsManagerImpl(EditorResources editorResources) {
    this.editorResources = editorResources;
  }
}
