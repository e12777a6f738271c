package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.AttributeChangedEvent;
import ro.dalvetec.ecss.extensions.api.AuthorCaretEvent;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentEvent;
import ro.dalvetec.ecss.extensions.api.AuthorListener;
import ro.dalvetec.ecss.extensions.api.DocumentContentDeletedEvent;
import ro.dalvetec.ecss.extensions.api.DocumentContentInsertedEvent;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.outline.DocumentSettings;

/**
 * Base of the views that follow the caret and the edits of a document, such as the spell checker
 * or the panels beside the editor. The caret moves are passed on at once and, after the delay of
 * the timer, once for a series of moves; the edits are passed on as they come. Nothing is passed
 * on while it is suspended or inactive.
 */
public abstract class AbstractHighlightComponent extends CaretHighlightListener
    implements AuthorListener {
  /** The delay of the views that follow the caret at once. */
  public static final int DEFAULT_DELAY = 0;

  /** The delay, in milliseconds, of the views that follow the caret after a pause. */
  public static final int UPDATE_DELAY = 300;

  /** Passes on the last caret move after a delay; may be <code>null</code>. */
  private final DocumentSettings timer;

  /** The controller of the followed document; may be <code>null</code>. */
  private final AuthorDocumentControllerImpl controller;

  /** <code>true</code> while the events are not passed on. */
  private boolean suspended;

  /** <code>false</code> while the view is hidden: the events are not passed on. */
  private boolean active = true;

  /** The last caret move, not yet passed on after the delay. */
  private AuthorCaretEvent pendingCaretEvent;

  /**
   * Constructor.
   *
   * @param timer Passes on the last caret move after a delay; may be <code>null</code>.
   * @param controller The controller of the followed document; may be <code>null</code>.
   */
  public AbstractHighlightComponent(DocumentSettings timer,
      AuthorDocumentControllerImpl controller) {
    this.timer = timer;
    this.controller = controller;
    if (timer != null) {
      timer.setAction(e -> firePendingCaretEvent());
    }
  }

  /**
   * Constructor of a component with no delay.
   */
  public AbstractHighlightComponent() {
    this(null, null);
  }

  /**
   * @return The controller of the followed document; may be <code>null</code>.
   */
  protected AuthorDocumentControllerImpl getController() {
    return controller;
  }

  /**
   * Passes on the last caret move.
   */
  private void firePendingCaretEvent() {
    AuthorCaretEvent event = pendingCaretEvent;
    pendingCaretEvent = null;
    if (event != null && isListening()) {
      caretUpdated(event);
    }
  }

  /**
   * @return <code>true</code> if the events are passed on.
   */
  private boolean isListening() {
    return active && !suspended && !skipEvents();
  }

  /**
   * The document of the editor was replaced.
   *
   * @param oldDocument The previous document; may be <code>null</code>.
   * @param newDocument The new document.
   */
  public abstract void documentChanged(AuthorDocumentImpl oldDocument,
      AuthorDocumentImpl newDocument);

  /**
   * The content changed.
   *
   * @param node The node where the content changed; <code>null</code> when not known.
   * @param event The change.
   */
  public void contentChanged(ContainerNode node, AuthorDocumentEvent event) {
    // Subclasses that follow the content override this.
  }

  /**
   * A node was inserted.
   *
   * @param node The inserted node.
   * @param event The change.
   */
  public void nodeInserted(ContainerNode node, AuthorDocumentEvent event) {
    // Subclasses that follow the inserted nodes override this.
  }

  /**
   * The caret moved; called at once, before the delayed {@link #caretUpdated(AuthorCaretEvent)}.
   *
   * @param event The caret move.
   */
  public void caretChanged(AuthorCaretEvent event) {
    // Subclasses that follow each caret move override this.
  }

  /**
   * The caret moved; called after the delay, once for a series of moves.
   *
   * @param event The last caret move.
   */
  public void caretUpdated(AuthorCaretEvent event) {
    // Subclasses that follow the caret after a pause override this.
  }

  /**
   * @return <code>true</code> to ignore the events for now.
   */
  public boolean skipEvents() {
    return false;
  }

  /**
   * Passes a caret move on: at once, and after the delay of the timer.
   *
   * @param event The caret move.
   */
  public void caretMoved(AuthorCaretEvent event) {
    if (isListening()) {
      caretChanged(event);
      pendingCaretEvent = event;
      if (timer != null) {
        timer.restart();
      } else {
        firePendingCaretEvent();
      }
    }
  }

  /**
   * @see ro.dalvetec.ecss.component.CaretHighlightListener#caretMovedCoalesced(AuthorCaretEvent)
   */
  @Override
  public void caretMovedCoalesced(AuthorCaretEvent caretEvent) {
    caretMoved(caretEvent);
  }

  /**
   * The display of a node is no longer valid: the controller drops its computed style.
   *
   * @param node The node.
   */
  public void invalidateNode(ContainerNode node) {
    if (controller != null && node != null) {
      controller.invalidateNode(node);
    }
  }

  /**
   * A node must be shown again: the controller computes its styles again.
   *
   * @param node The node.
   */
  public void refreshNode(ContainerNode node) {
    if (controller != null && node != null) {
      controller.refreshNode(node);
    }
  }

  /**
   * @param active <code>false</code> while the view is hidden.
   * @param refresh <code>true</code> to bring the view up to date with the caret when it becomes
   * active.
   */
  public void setActive(boolean active, boolean refresh) {
    boolean wasActive = this.active;
    this.active = active;
    if (!active && timer != null) {
      timer.stop();
    }
    if (active && !wasActive && refresh && timer != null && pendingCaretEvent != null) {
      timer.restart();
    }
  }

  /**
   * @param flag <code>true</code> to stop passing on the events.
   */
  public void setSuspended(boolean flag) {
    this.suspended = flag;
  }

  /**
   * @param node A node.
   * @return The node, if it is a container node, else <code>null</code>.
   */
  private static ContainerNode container(AuthorNode node) {
    return node instanceof ContainerNode ? (ContainerNode) node : null;
  }

  @Override
  public void beforeContentDelete(DocumentContentDeletedEvent event) {
    // Only the done changes are passed on.
  }

  @Override
  public void beforeAuthorNodeStructureChange(AuthorNode node) {
    // Only the done changes are passed on.
  }

  @Override
  public void beforeAuthorNodeNameChange(AuthorNode node) {
    // Only the done changes are passed on.
  }

  @Override
  public void beforeAttributeChange(AttributeChangedEvent event) {
    // Only the done changes are passed on.
  }

  @Override
  public void beforeDoctypeChange() {
    // Only the done changes are passed on.
  }

  @Override
  public void beforeContentInsert(DocumentContentInsertedEvent event) {
    // Only the done changes are passed on.
  }

  @Override
  public void authorNodeStructureChanged(AuthorNode node) {
    if (isListening()) {
      contentChanged(container(node), null);
    }
  }

  @Override
  public void authorNodeNameChanged(AuthorNode node) {
    if (isListening()) {
      contentChanged(container(node), null);
    }
  }

  @Override
  public void attributeChanged(AttributeChangedEvent event) {
    if (isListening()) {
      contentChanged(container(event.getOwnerAuthorNode()), event);
    }
  }

  @Override
  public void documentChanged(AuthorDocument oldDocument, AuthorDocument newDocument) {
    documentChanged(
        oldDocument instanceof AuthorDocumentImpl ? (AuthorDocumentImpl) oldDocument : null,
        newDocument instanceof AuthorDocumentImpl ? (AuthorDocumentImpl) newDocument : null);
  }

  @Override
  public void doctypeChanged() {
    if (isListening()) {
      contentChanged(null, null);
    }
  }

  @Override
  public void contentInserted(DocumentContentInsertedEvent event) {
    if (isListening()) {
      ContainerNode node = container(event.getInsertedNode());
      if (node != null) {
        nodeInserted(node, event);
      }
      contentChanged(node, event);
    }
  }

  @Override
  public void contentDeleted(DocumentContentDeletedEvent event) {
    if (isListening()) {
      contentChanged(null, event);
    }
  }
}
