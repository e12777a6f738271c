package ro.dalvetec.ecss.dita.mapeditor;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.AuthorClipboardTransferable;
import ro.dalvetec.ecss.component.AuthorClipboardObject;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.extensions.api.AuthorCaretEvent;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.AuthorResourceBundle;
import ro.dalvetec.ecss.extensions.api.AuthorReviewController;
import ro.dalvetec.ecss.extensions.api.ClassPathResourcesAccess;
import ro.dalvetec.ecss.extensions.api.OptionsStorage;
import ro.dalvetec.ecss.extensions.api.access.AuthorEditorAccess;
import ro.dalvetec.ecss.extensions.api.access.AuthorOutlineAccess;
import ro.dalvetec.ecss.extensions.api.access.AuthorTableAccess;
import ro.dalvetec.ecss.extensions.api.access.AuthorUtilAccess;
import ro.dalvetec.ecss.extensions.api.access.AuthorWorkspaceAccess;
import ro.dalvetec.ecss.extensions.api.access.AuthorXMLUtilAccess;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlightsListener;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.ClipboardHelper;

/**
 * The access to the document of a map shown in the DITA Maps Manager, as the map's actions use it:
 * its document controller (the edits of the map go through it), the listeners of its changes and
 * highlights, and its "caret", the start of the node selected in the map tree. The map document is
 * loaded anew each time the map is read, so the listeners are kept here and handed on to each new
 * controller. The map page has no visual editor, tables, outline or review panel, so the accesses
 * to those parts are <code>null</code>.
 */
public class MapAuthorAccess implements ro.dalvetec.ecss.author.AuthorAccess {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(MapAuthorAccess.class.getName());

  /** Gives the controller of the map document now shown, <code>null</code> before any. */
  private final Supplier<AuthorDocumentControllerImpl> controllerSupplier;

  /** The listeners of the document changes, handed on to each controller. */
  private final List<Object> documentListeners = new CopyOnWriteArrayList<>();

  /** The listeners of the highlights, handed on to each controller. */
  private final List<AuthorPersistentHighlightsListener> highlightListeners = new CopyOnWriteArrayList<>();

  /** The listeners of the caret moves. */
  private final List<Consumer<AuthorCaretEvent>> caretListeners = new CopyOnWriteArrayList<>();

  /**
   * @param controllerSupplier Gives the controller of the map document now shown.
   */
  public MapAuthorAccess(Supplier<AuthorDocumentControllerImpl> controllerSupplier) {
    this.controllerSupplier = controllerSupplier;
  }

  /**
   * Hands the listeners kept here on to the controller of a newly loaded map document.
   *
   * @param controller The controller.
   */
  public void attach(AuthorDocumentControllerImpl controller) {
    if (controller != null) {
      for (Object listener : documentListeners) {
        controller.addDocumentListener(listener);
      }
      for (AuthorPersistentHighlightsListener listener : highlightListeners) {
        controller.addAuthorPersistentHighlightListener(listener);
      }
    }
  }

  /**
   * Tells the caret listeners that the caret moved to a node of the map.
   *
   * @param offset The new caret offset: the start of the node.
   * @param node The node, may be <code>null</code>.
   */
  public void fireCaretMoved(int offset, AuthorNode node) {
    AuthorCaretEvent event = new AuthorCaretEvent(offset, null, node);
    for (Consumer<AuthorCaretEvent> listener : caretListeners) {
      listener.accept(event);
    }
  }

  /**
   * @param listener A listener of the highlights of the map document (a
   *     {@link AuthorPersistentHighlightsListener}).
   */
  @Override
  public void addAuthorPersistentHighlightListener(Object listener) {
    if (listener instanceof AuthorPersistentHighlightsListener) {
      AuthorPersistentHighlightsListener highlightListener = (AuthorPersistentHighlightsListener) listener;
      highlightListeners.add(highlightListener);
      AuthorDocumentControllerImpl controller = controllerSupplier.get();
      if (controller != null) {
        controller.addAuthorPersistentHighlightListener(highlightListener);
      }
    }
  }

  /**
   * @param listener Told of each move of the caret (the selection in the map tree).
   */
  @Override
  public void addCaretListener(Consumer<AuthorCaretEvent> listener) {
    if (listener != null) {
      caretListeners.add(listener);
    }
  }

  /**
   * @param listener A listener of the changes of the map document.
   */
  @Override
  public void addDocumentChangeListener(Object listener) {
    if (listener != null) {
      documentListeners.add(listener);
      AuthorDocumentControllerImpl controller = controllerSupplier.get();
      if (controller != null) {
        controller.addDocumentListener(listener);
      }
    }
  }

  /**
   * @return The controller of the map document now shown.
   */
  @Override
  public AuthorDocumentController getDocumentController() {
    return controllerSupplier.get();
  }

  /**
   * @return The element with an ID, <code>null</code> when the map has none with it.
   */
  @Override
  public AuthorElement getElementByAnchor(String anchor) {
    AuthorDocumentControllerImpl controller = controllerSupplier.get();
    if (anchor == null || controller == null || controller.getDocument() == null) {
      return null;
    }
    return findById(controller.getDocument().getRootElement(), anchor);
  }

  /**
   * @return The start of the element with an ID, -1 when the map has none with it.
   */
  @Override
  public int getCaretOffsetByAnchor(String anchor) {
    AuthorElement element = getElementByAnchor(anchor);
    return element != null ? element.getStartOffset() : -1;
  }

  /**
   * @param element An element.
   * @param id An ID.
   * @return The element or its descendant with the ID, <code>null</code> when none has it.
   */
  private static AuthorElement findById(AuthorElement element, String id) {
    if (element == null) {
      return null;
    }
    if (element.getAttribute("id") != null && id.equals(element.getAttribute("id").getValue())) {
      return element;
    }
    for (AuthorNode child : element.getContentNodes()) {
      if (child instanceof AuthorElement) {
        AuthorElement found = findById((AuthorElement) child, id);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * @return The map nodes copied to the clipboard, <code>null</code> when it holds none.
   */
  @Override
  public AuthorClipboardObject getAuthorObjectFromClipboard() {
    Object data = getClipboardData(AuthorClipboardTransferable.AUTHOR_CLIPBOARD_FLAVOR);
    return data instanceof AuthorClipboardObject ? (AuthorClipboardObject) data : null;
  }

  /**
   * @return The text in the clipboard, <code>null</code> when it holds none.
   */
  @Override
  public String getTextFromClipboard() {
    Object data = getClipboardData(DataFlavor.stringFlavor);
    return data instanceof String ? (String) data : null;
  }

  /**
   * @param flavor A flavor.
   * @return The clipboard's content in that flavor, <code>null</code> when it has none.
   */
  private static Object getClipboardData(DataFlavor flavor) {
    try {
      Transferable contents = ClipboardHelper.getContents();
      return contents != null && contents.isDataFlavorSupported(flavor) ? contents.getTransferData(flavor) : null;
    } catch (UnsupportedFlavorException | IOException | IllegalStateException e) {
      logger.debug(e.getMessage(), e);
      return null;
    }
  }

  /**
   * @return <code>null</code>: the map page has no visual editor.
   */
  @Override
  public AuthorEditorAccess getEditorAccess() {
    return null;
  }

  /**
   * @return <code>null</code>: the actions of the map reach the workspace through the editor
   *     managers.
   */
  @Override
  public AuthorWorkspaceAccess getWorkspaceAccess() {
    return null;
  }

  /**
   * @return <code>null</code>: the map page has no utility access of its own.
   */
  @Override
  public AuthorUtilAccess getUtilAccess() {
    return null;
  }

  /**
   * @return <code>null</code>: the map page has no XML utility access of its own.
   */
  @Override
  public AuthorXMLUtilAccess getXMLUtilAccess() {
    return null;
  }

  /**
   * @return <code>null</code>: a map has no tables.
   */
  @Override
  public AuthorTableAccess getTableAccess() {
    return null;
  }

  /**
   * @return <code>null</code>: the map page has no review panel.
   */
  @Override
  public AuthorReviewController getReviewController() {
    return null;
  }

  /**
   * @return <code>null</code>: the map page keeps no options of its own.
   */
  @Override
  public OptionsStorage getOptionsStorage() {
    return null;
  }

  /**
   * @return <code>null</code>: the map tree is the page's only view.
   */
  @Override
  public AuthorOutlineAccess getOutlineAccess() {
    return null;
  }

  /**
   * @return <code>null</code>: the map page loads no class path resources.
   */
  @Override
  public ClassPathResourcesAccess getClassPathResourcesAccess() {
    return null;
  }

  /**
   * @return <code>null</code>: the map page has no resource bundle of its own.
   */
  @Override
  public AuthorResourceBundle getAuthorResourceBundle() {
    return null;
  }
}
