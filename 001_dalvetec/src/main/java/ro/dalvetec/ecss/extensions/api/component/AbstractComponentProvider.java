package ro.dalvetec.ecss.extensions.api.component;

import java.awt.Frame;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.workspace.impl.editors.EditorManager;

/**
 * The abstract component provider.
 */
public class AbstractComponentProvider {
  /** The editor manager. */
  private EditorManager editorManager;

  /** The frame. */
  private Frame frame;

  /** The strings. */
  private String[] strings;

  /** The text. */
  private String text;

  /** The text2. */
  private String text2;

  /**
   * Constructor.
   */
  public AbstractComponentProvider(EditorManager editorManager, Frame frame, String[] strings, String text, String text2) {
    this.editorManager = editorManager;
    this.frame = frame;
    this.strings = strings;
    this.text = text;
    this.text2 = text2;
  }

  /**
   * Constructor.
   */
  public AbstractComponentProvider() {
  }

  /**
   * Create editor.
   */
  protected EditorPageHost createEditor( EditorManager editorManager, Frame frame, String[] pages, String initialPage, String mimeType) throws AuthorComponentException {
    return null;
  }
}
