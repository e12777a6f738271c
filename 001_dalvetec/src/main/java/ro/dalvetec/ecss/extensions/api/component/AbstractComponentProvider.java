package ro.dalvetec.ecss.extensions.api.component;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.extensions.api.component.listeners.AuthorComponentListener;
import ro.dalvetec.exml.editor.EditorHandle;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;
import ro.dalvetec.exml.workspace.api.editor.ScenarioInvoker;
import ro.dalvetec.exml.workspace.editorsupport.DefaultWSEditor;
import ro.dalvetec.exml.workspace.impl.editors.EditorManager;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * The base of the editor components that the component factory gives outside applications: one
 * editor, created by the subclass, of the factory's editor manager, shown in a panel of its own.
 */
public abstract class AbstractComponentProvider extends InternalComponentProvider implements EditorComponentProvider {
  /** Translated messages. */
  private static final Translator messages = I18nSupport.getTranslator();

  /** Counts the untitled documents loaded from a reader alone. */
  private static int untitledCounter = 0;

  /** The editor manager the editor belongs to. */
  private final EditorManager editorManager;

  /** The editor of the component. */
  private final EditorPageHost editor;

  /** The listeners of the component. */
  private final List<AuthorComponentListener> listeners = new CopyOnWriteArrayList<>();

  /** The panel showing the editor, made on first demand. */
  private JPanel editorPanel;

  /** The workspace access of the editor, made on first demand. */
  private WSEditor editorAccess;

  /**
   * Constructor: creates the editor of the component.
   *
   * @param editorManager The editor manager.
   * @param frame The parent frame, may be <code>null</code>.
   * @param pages The editor pages of the component.
   * @param initialPage The page selected first, may be <code>null</code>.
   * @param mimeType The MIME type of the edited documents.
   * @throws AuthorComponentException If no editor can be created for the MIME type.
   */
  protected AbstractComponentProvider(EditorManager editorManager, Frame frame, String[] pages, String initialPage,
      String mimeType) throws AuthorComponentException {
    this.editorManager = editorManager;
    this.editor = createEditor(editorManager, frame, pages, initialPage, mimeType);
    if (editor == null) {
      throw new AuthorComponentException("No editor can be created for the MIME type " + mimeType);
    }
    editor.initFrame();
  }

  /**
   * Creates the editor of the component.
   *
   * @param editorManager The editor manager.
   * @param frame The parent frame, may be <code>null</code>.
   * @param pages The editor pages of the component.
   * @param initialPage The page selected first, may be <code>null</code>.
   * @param mimeType The MIME type of the edited documents.
   * @return The editor, <code>null</code> if none suits the MIME type.
   * @throws AuthorComponentException If the editor cannot be created.
   */
  protected abstract EditorPageHost createEditor(EditorManager editorManager, Frame frame, String[] pages,
      String initialPage, String mimeType) throws AuthorComponentException;

  /**
   * @return The editor of the component.
   */
  @Override
  public EditorPageHost getEditorKey() {
    return editor;
  }

  /**
   * Loads a document: from its location when no reader is given, else from the reader (an untitled
   * document when no location is given).
   */
  @Override
  public void load(URL url, Reader reader) throws AuthorComponentException {
    if (url != null) {
      EditorHandle handle = editorManager.getEditorForURL(url);
      if (handle != null && handle.getEditor(false) != editor) {
        throw new AuthorComponentException("Another component provider has already been created for " + url);
      }
    }
    try {
      if (reader == null && url != null) {
        editor.setLoadedURL(url);
        editor.reload(url, false);
      } else if (reader != null) {
        URL location = url != null ? url
            : URLUtil.correct(new File(messages.getString("Untitled") + ++untitledCounter + ".xml"));
        editor.setLoadedURL(location);
        editor.readDocument(reader, location, true);
      } else {
        throw new AuthorComponentException("Both URL and Reader are NULL");
      }
    } catch (IOException e) {
      throw new AuthorComponentException(e);
    }
    showCurrentPage();
  }

  /**
   * @see EditorComponentProvider#showLocation(URL, Reader)
   */
  @Override
  public void showLocation(URL contentURL, Reader inputStream) throws AuthorComponentException {
    load(contentURL, inputStream);
  }

  @Override
  public void addAuthorComponentListener(AuthorComponentListener authorComponentListener) {
    if (authorComponentListener != null && !listeners.contains(authorComponentListener)) {
      listeners.add(authorComponentListener);
    }
  }

  @Override
  public void removeAuthorComponentListener(AuthorComponentListener authorComponentListener) {
    listeners.remove(authorComponentListener);
  }

  /**
   * @return <code>null</code>: the component embeds the editor alone, without the side views.
   */
  @Override
  public JComponent getAdditionalEditHelper(int panelId) {
    return null;
  }

  /**
   * @return The panel showing the current page of the editor.
   */
  @Override
  public Component getEditorComponent() {
    if (editorPanel == null) {
      editorPanel = new JPanel(new BorderLayout());
      showCurrentPage();
    }
    return editorPanel;
  }

  @Override
  public WSEditor getWSEditorAccess() {
    if (editorAccess == null) {
      editorAccess = new DefaultWSEditor(editor, editor,
          editor instanceof ScenarioInvoker ? (ScenarioInvoker) editor : null);
    }
    return editorAccess;
  }

  /**
   * Puts the current page of the editor in the panel of the component.
   */
  private void showCurrentPage() {
    if (editorPanel != null) {
      EditorPage page = editor.getCurrentPage();
      editorPanel.removeAll();
      if (page instanceof Component) {
        editorPanel.add((Component) page, BorderLayout.CENTER);
      }
      editorPanel.revalidate();
      editorPanel.repaint();
    }
  }
}
