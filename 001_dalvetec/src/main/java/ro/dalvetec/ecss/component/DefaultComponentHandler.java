package ro.dalvetec.ecss.component;

/**
 * The default component handler.
 */
public class DefaultComponentHandler {
  /** The editor component. */
  private EditorComponent editorComponent;

  /** The editor context. */
  private EditorContext editorContext;

  /**
   * Constructor.
   */
  public DefaultComponentHandler(EditorComponent editorComponent, EditorContext editorContext) {
    this.editorComponent = editorComponent;
    this.editorContext = editorContext;
  }
}
