package ro.dalvetec.ecss.component;

import javax.swing.text.BadLocationException;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.AuthorChangeTrackingController;
import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.InvalidEditException;
import ro.dalvetec.ecss.strictediting.DeleteAction;
import ro.dalvetec.ecss.strictediting.DeletionInfo;
import ro.dalvetec.ecss.view.LayoutInfo;

/**
 * The author delete handler.
 */
public class AuthorDeleteHandler {
  /** The editor. */
  public EditorComponent editor;

  /** The messages. */
  public Content messages;

  /** The editor component. */
  private EditorComponent editorComponent;

  /** The layout info. */
  private LayoutInfo layoutInfo;

  /** The author change tracking controller. */
  private AuthorChangeTrackingController authorChangeTrackingController;

  /**
   * Constructor.
   */
  public AuthorDeleteHandler(EditorComponent editorComponent, LayoutInfo layoutInfo, AuthorChangeTrackingController authorChangeTrackingController) {
    this.editorComponent = editorComponent;
    this.layoutInfo = layoutInfo;
    this.authorChangeTrackingController = authorChangeTrackingController;
  }

  /**
   * Constructor.
   */
  public AuthorDeleteHandler() {
  }

  /**
   * Delete sentinel.
   */
  public boolean deleteSentinel( ContainerNode node, boolean atStartSentinel, int sentinelPos, boolean forward, boolean control) throws BadLocationException, InvalidEditException {
    return false;
  }

  /**
   * Gets the deletion info.
   */
  protected DeletionInfo getDeletionInfo(ContainerNode node) {
    return null;
  }

  /**
   * Execute action.
   */
  public void executeAction(DeleteAction deleteAction) {
  }

  /**
   * Tells if entire element deletion.
   */
  public boolean isEntireElementDeletion(ContainerNode containerNode) {
    return false;
  }
}
