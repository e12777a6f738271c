package ro.dalvetec.ecss.preview;

import ro.dalvetec.ecss.component.AuthorEditorComponent;

/**
 * Binds an Author component to the Swing component that shows it.
 */
public class AuthorComponentBinder {
  /**
   * Binds an Author component to the Swing component that shows it: the Swing component lays out,
   * paints and maps the offsets of the Author component's document.
   *
   * @param authorComponent The Author component.
   * @param editorComponent The Swing component that shows it.
   * @param scrollCaretToVisible <code>true</code> to scroll the caret into view as it moves.
   */
  public static void bind(PreviewAuthorComponent authorComponent, AuthorEditorComponent editorComponent,
      boolean scrollCaretToVisible) {
    authorComponent.setEditorComponent(editorComponent);
    authorComponent.setScrollCaretToVisible(scrollCaretToVisible);
    editorComponent.relayout();
  }
}
