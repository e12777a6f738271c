package ro.dalvetec.exml.workspace.impl.results;

import ro.dalvetec.exml.editor.EditorResources;

/**
 * The results manager impl.
 */
public class ResultsManagerImpl {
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
