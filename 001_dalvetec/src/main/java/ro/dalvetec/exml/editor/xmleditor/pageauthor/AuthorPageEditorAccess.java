package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import java.io.IOException;
import java.io.Reader;
import java.util.IdentityHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.NonCloseableStringReader;
import ro.dalvetec.ecss.component.AbstractEditorComponent;
import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.CaretHighlightListener;
import ro.dalvetec.ecss.extensions.api.AuthorCaretEvent;
import ro.dalvetec.ecss.extensions.api.AuthorCaretListener;
import ro.dalvetec.ecss.extensions.api.AuthorSchemaAwareEditingHandler;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.xmleditor.ContentCompletionHandler;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.exml.workspace.api.editor.ReadOnlyReason;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;
import ro.dalvetec.exml.workspace.authorpreview.AbstractAuthorEditorAccess;

/**
 * The access the framework operations and the plug-ins get to the editor of an Author page: its
 * caret and selection, its view (the place of an offset, scrolling), its editable state and its
 * content.
 */
public class AuthorPageEditorAccess extends AbstractAuthorEditorAccess<AbstractEditorComponent> {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(AuthorPageEditorAccess.class.getName());

  /** The page. */
  private final AuthorPage page;

  /** The component of the page that holds the document, the caret and the selection. */
  private final AuthorComponent4 component;

  /** The caret listeners added, with the listeners of the component that tell them. */
  private final Map<AuthorCaretListener, CaretHighlightListener> caretListeners =
      new IdentityHashMap<AuthorCaretListener, CaretHighlightListener>();

  /**
   * Constructor.
   *
   * @param page The page.
   * @param component The component of the page that holds the document, the caret and the
   *          selection.
   * @param contentCompletionHandler The content completion of the document (its document type),
   *          may be <code>null</code>.
   */
  public AuthorPageEditorAccess(AuthorPage page, AuthorComponent4 component,
      ContentCompletionHandler contentCompletionHandler) {
    super(component.getSelectionModel(), component.getController(), null, null,
        contentCompletionHandler, null);
    this.page = page;
    this.component = component;
  }

  /**
   * @param listener Told of each caret move.
   */
  @Override
  public void addAuthorCaretListener(final AuthorCaretListener listener) {
    CaretHighlightListener caretListener = new CaretHighlightListener() {
      @Override
      public void caretMovedCoalesced(AuthorCaretEvent event) {
        listener.caretMoved(event);
      }
    };
    caretListeners.put(listener, caretListener);
    component.addCaretListener(caretListener);
  }

  /**
   * @param listener No longer told of the caret moves.
   */
  @Override
  public void removeAuthorCaretListener(AuthorCaretListener listener) {
    CaretHighlightListener caretListener = caretListeners.remove(listener);
    if (caretListener != null) {
      component.removeCaretListener(caretListener);
    }
  }

  /**
   * Deletes the selected content.
   */
  @Override
  public void deleteSelection() {
    component.deleteSelection();
  }

  /**
   * @return <code>null</code>: the document types of this program give no schema aware editing
   *         handler of their own, the controller edits as the schema allows.
   */
  @Override
  public AuthorSchemaAwareEditingHandler getDefaultAuthorSchemaAwareEditingHandler() {
    return null;
  }

  /**
   * @return The editor of the page.
   */
  @Override
  public WSEditor getParentEditor() {
    return page.getPageAccess().getParentEditor();
  }

  /**
   * @return <code>true</code> when the document may be edited.
   */
  @Override
  public boolean isEditable() {
    return !component.getController().isReadOnly();
  }

  /**
   * @param offset An offset.
   * @return Where the caret at the offset is shown, <code>null</code> before the page shows.
   */
  @Override
  public Rectangle modelToViewRectangle(int offset) {
    return component.modelToView(offset);
  }

  /**
   * Computes the styles again and lays the document out again.
   *
   * @param authorNode The node whose layout changed; the whole document is laid out again.
   */
  @Override
  public void refresh(AuthorNode authorNode) {
    component.refresh();
  }

  /**
   * Loads new content in the page.
   *
   * @param reader The new content.
   * @param discardUndoableEdits <code>true</code> to forget the edits made before.
   */
  @Override
  public void reloadContent(Reader reader, boolean discardUndoableEdits) {
    try {
      StringBuilder content = new StringBuilder();
      char[] buffer = new char[8192];
      for (int read = reader.read(buffer); read != -1; read = reader.read(buffer)) {
        content.append(buffer, 0, read);
      }
      page.reload(new NonCloseableStringReader(content.toString()));
    } catch (IOException e) {
      logger.warn(e.getMessage(), e);
    }
  }

  /**
   * @param rectangle An area of the view, as {@link #modelToViewRectangle(int)} gives it.
   */
  @Override
  public void scrollToRectangle(Rectangle rectangle) {
    if (rectangle != null && component.getEditorComponent() != null) {
      component.getEditorComponent().scrollRectToVisible(rectangle);
    }
  }

  /**
   * @param readOnlyReason Why the page may not be edited.
   */
  @Override
  public void setReadOnly(ReadOnlyReason readOnlyReason) {
    page.getPageAccess().setEditable(false);
  }

  /**
   * @param message Why the page may not be edited.
   */
  @Override
  public void setReadOnly(String message) {
    page.getPageAccess().setEditable(false);
  }

  /**
   * @return <code>true</code> when the document was edited since it was opened or saved.
   */
  @Override
  public boolean isModified() {
    return page.getParentEditor() != null && page.getParentEditor().isModified();
  }
}
