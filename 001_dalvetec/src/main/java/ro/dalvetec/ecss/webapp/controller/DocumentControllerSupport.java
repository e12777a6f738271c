package ro.dalvetec.ecss.webapp.controller;

import ro.dalvetec.ecss.editor.AuthorEditor;
import ro.dalvetec.ecss.webapp.ModelRegistry;

/**
 * The document controller support.
 */
public class DocumentControllerSupport {
  /** The author editor. */
  private AuthorEditor authorEditor;

  /** The model registry. */
  private ModelRegistry modelRegistry;

  /**
   * Constructor.
   */
  public DocumentControllerSupport(AuthorEditor authorEditor, ModelRegistry modelRegistry) {
    this.authorEditor = authorEditor;
    this.modelRegistry = modelRegistry;
  }
}
