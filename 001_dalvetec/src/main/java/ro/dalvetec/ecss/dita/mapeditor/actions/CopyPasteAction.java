package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.awt.datatransfer.Transferable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.AuthorClipboardTransferable;
import ro.dalvetec.ecss.component.AuthorClipboardObject;
import ro.dalvetec.ecss.component.ui.support.AuthorNodeActions;
import ro.dalvetec.ecss.dita.mapeditor.tree.MapTree;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.component.AuthorDocumentFragmentClipboardObject;
import ro.dalvetec.exml.editor.ClipboardHelper;
import ro.dalvetec.ui.Icons;

/**
 * The DITA Maps Manager's paste actions: put the map nodes cut or copied to the clipboard (by
 * Cut/Copy) into the map, as the last children of the selected node ({@link #PASTE}), before it
 * ({@link #PASTE_BEFORE}) or after it ({@link #PASTE_AFTER}).
 */
public class CopyPasteAction extends ActionWithCallbacks {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(CopyPasteAction.class.getName());

  /** Pastes before the selected node. */
  public static final int PASTE_BEFORE = 0;
  /** Pastes after the selected node. */
  public static final int PASTE_AFTER = 1;
  /** Pastes into the selected node, as its last children. */
  public static final int PASTE = 2;

  /** The map tree. */
  private final MapTree mapTree;

  /** Where the nodes go: {@link #PASTE_BEFORE}, {@link #PASTE_AFTER} or {@link #PASTE}. */
  private final int position;

  /**
   * Constructor.
   *
   * @param mapTree The map tree.
   * @param position Where the nodes go: {@link #PASTE_BEFORE}, {@link #PASTE_AFTER} or
   *     {@link #PASTE}.
   */
  public CopyPasteAction(MapTree mapTree, int position) {
    super(mapTree, keyOf(position), "Edit", position == PASTE ? Icons.getIcon("/images/Paste16.png") : null);
    this.mapTree = mapTree;
    this.position = position;
  }

  /**
   * @param position Where the nodes go.
   * @return The key of the action.
   */
  private static String keyOf(int position) {
    if (position == PASTE_BEFORE) {
      return "Paste_before";
    }
    return position == PASTE_AFTER ? "Paste_after" : "Edit_Paste";
  }

  /**
   * @return The map nodes in the clipboard, <code>null</code> when it holds none.
   */
  private static AuthorClipboardObject getClipboardNodes() {
    try {
      Transferable contents = ClipboardHelper.getContents();
      if (contents != null && contents.isDataFlavorSupported(AuthorClipboardTransferable.AUTHOR_CLIPBOARD_FLAVOR)) {
        Object data = contents.getTransferData(AuthorClipboardTransferable.AUTHOR_CLIPBOARD_FLAVOR);
        return data instanceof AuthorClipboardObject ? (AuthorClipboardObject) data : null;
      }
    } catch (Exception e) {
      logger.debug(e.getMessage(), e);
    }
    return null;
  }

  /**
   * @param node The selected node.
   * @return The offset where the nodes go.
   */
  private int getOffset(AuthorNode node) {
    if (position == PASTE_BEFORE) {
      return node.getStartOffset();
    }
    return position == PASTE_AFTER ? node.getEndOffset() + 1 : node.getEndOffset();
  }

  /**
   * Inserts the nodes of the clipboard, in one edit, and selects them.
   */
  @Override
  protected void performAction() {
    AuthorNode[] selected = mapTree.getSelectedNodes(true);
    AuthorClipboardObject clipboard = getClipboardNodes();
    AuthorDocumentControllerImpl controller = mapTree.getDocumentController();
    if (selected == null || selected.length != 1 || clipboard == null || clipboard.getFragments() == null
        || controller == null) {
      return;
    }
    int offset = getOffset(selected[0]);
    controller.beginCompoundEdit();
    try {
      for (AuthorDocumentFragmentClipboardObject fragment : clipboard.getFragments()) {
        int length = fragment.getFragment().getLength();
        controller.insertFragment(offset, fragment.getFragment());
        offset += length;
      }
    } finally {
      controller.endCompoundEdit();
    }
  }

  /**
   * Enabled when one node is selected, the clipboard holds map nodes and the node takes them (the
   * map takes no siblings, a locked node nothing).
   */
  @Override
  protected void updateState() {
    AuthorNode[] selected = mapTree.getSelectedNodes(true);
    boolean enabled = selected != null && selected.length == 1 && getClipboardNodes() != null;
    if (enabled) {
      AuthorNode node = selected[0];
      boolean root = node.getParent() == null || node.getParent() == node.getOwnerDocument();
      enabled = !(root && position != PASTE)
          && !AuthorNodeActions.isNodeLocked(mapTree.getAuthorComponent(), root ? node : node.getParent());
    }
    setEnabled(enabled);
  }
}
