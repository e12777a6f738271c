package ro.dalvetec.exml.views;

import java.awt.BorderLayout;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorHandle;
import ro.dalvetec.exml.editor.EditorManagerListener;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.workspace.transformaccess.DockableViewerPanel;
import ro.dalvetec.i18n.I18nSupport;

/**
 * A view of the main window that shows a viewer of the selected editor (its outline, the
 * attributes or the model of the element at the caret...): the viewer that the current page of the
 * editor gives for the type of the view, in a {@link DockableViewerPanel} of that editor. It
 * follows the selected editor and its page; when the page has no such viewer it says so.
 */
public class EditorViewersView extends JPanel implements EditorManagerListener {

  /**
   * The type of viewer of the view, as {@link DockableViewerPanel} takes it: 0 outline,
   * 1 attributes, 2 model, 3 elements, 4 entities, 5 review.
   */
  private final int viewerType;

  /**
   * The panels of the open editors, made when each is first shown.
   */
  private final Map<EditorPageHost, DockableViewerPanel> panels = new IdentityHashMap<>();

  /**
   * Shown while the current page gives no viewer of the type.
   */
  private final JLabel noViewer = new JLabel(I18nSupport.getTranslator().getString("No_information_available"),
      SwingConstants.CENTER);

  /**
   * Shows the label above while the panel shown is empty, and the panel when it gets a viewer.
   */
  private final ContainerListener viewerListener = new ContainerListener() {
    @Override
    public void componentAdded(ContainerEvent e) {
      updateNoViewer();
    }

    @Override
    public void componentRemoved(ContainerEvent e) {
      updateNoViewer();
    }
  };

  /**
   * The panel shown, <code>null</code> when no editor is selected.
   */
  private DockableViewerPanel shown;

  /**
   * Constructor: the view follows the editors of the manager.
   *
   * @param editorManager The manager of the editors.
   * @param viewerType The type of viewer: 0 outline, 1 attributes, 2 model, 3 elements,
   *          4 entities, 5 review.
   */
  public EditorViewersView(DitaMapEditorManager editorManager, int viewerType) {
    super(new BorderLayout());
    this.viewerType = viewerType;
    noViewer.setEnabled(false);
    editorManager.addEditorManagerListener(this);
    show(editorManager.getSelectedEditor());
  }

  /**
   * Shows the viewer of the selected editor.
   *
   * @see ro.dalvetec.exml.editor.EditorManagerListener#editorSelected(ro.dalvetec.exml.editor.EditorPageHost)
   */
  @Override
  public void editorSelected(EditorPageHost pageHost) {
    show(pageHost);
  }

  /**
   * Forgets the panel of a closed editor.
   *
   * @see ro.dalvetec.exml.editor.EditorManagerListener#editorClosed(ro.dalvetec.exml.editor.EditorHandle)
   */
  @Override
  public void editorClosed(EditorHandle editorHandle) {
    EditorPageHost editor = editorHandle != null ? editorHandle.getEditor(false) : null;
    DockableViewerPanel panel = editor != null ? panels.remove(editor) : null;
    if (panel != null && panel == shown) {
      show(null);
    }
  }

  /**
   * Shows the panel of an editor, made the first time.
   *
   * @param editor The editor, <code>null</code> for none.
   */
  private void show(EditorPageHost editor) {
    if (shown != null) {
      shown.removeContainerListener(viewerListener);
    }
    removeAll();
    shown = null;
    if (editor instanceof XmlEditor && ((XmlEditor) editor).getCurrentPage() != null) {
      shown = panels.computeIfAbsent(editor, e -> new DockableViewerPanel((XmlEditor) e, viewerType));
      shown.addContainerListener(viewerListener);
      add(shown, BorderLayout.CENTER);
    }
    updateNoViewer();
    revalidate();
    repaint();
  }

  /**
   * Shows the label in place of an empty panel.
   */
  private void updateNoViewer() {
    boolean empty = shown == null || shown.getComponentCount() == 0;
    if (empty && noViewer.getParent() != this) {
      add(noViewer, BorderLayout.NORTH);
    } else if (!empty && noViewer.getParent() == this) {
      remove(noViewer);
    }
    revalidate();
    repaint();
  }

  /**
   * @return The viewer panel of the selected editor, <code>null</code> when none is selected.
   */
  public DockableViewerPanel getShownPanel() {
    return shown;
  }
}
