package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.text.BadLocationException;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.CaretAwarePanel;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The outline of the document of an Author page: the tree of its elements, those that hold no
 * elements with the start of their text. It follows the page: its tree is made again when the elements change, and the
 * element at the caret is selected in it; selecting an element in the tree puts the caret of the
 * page at the start of its content.
 */
public class AuthorOutlinePanel extends CaretAwarePanel {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(AuthorOutlinePanel.class.getName());

  /** The longest text shown after the name of an element. */
  private static final int TEXT_LENGTH = 40;

  /** The tree of the elements. */
  private final JTree tree;

  /** The model of the tree. */
  private final DefaultTreeModel model = new DefaultTreeModel(new DefaultMutableTreeNode());

  /** The elements the tree shows, in document order. */
  private List<ContainerNode> shown = new ArrayList<ContainerNode>();

  /** The node of the tree of each element shown. */
  private final Map<ContainerNode, DefaultMutableTreeNode> treeNodes =
      new IdentityHashMap<ContainerNode, DefaultMutableTreeNode>();

  /** <code>true</code> while the tree selects the element at the caret. */
  private boolean following;

  /**
   * Constructor.
   *
   * @param component The component of the Author page that shows the document.
   */
  public AuthorOutlinePanel(AuthorComponent4 component) {
    super(component, null);
    tree = new JTree(model);
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    tree.setCellRenderer(new DefaultTreeCellRenderer() {
      @Override
      public Component getTreeCellRendererComponent(JTree t, Object value, boolean selected,
          boolean expanded, boolean leaf, int row, boolean focused) {
        Object node = ((DefaultMutableTreeNode) value).getUserObject();
        return super.getTreeCellRendererComponent(t, node instanceof ContainerNode ? label((ContainerNode) node)
            : "", selected, expanded, leaf, row, focused);
      }
    });
    tree.addTreeSelectionListener(e -> {
      if (!following && e.getNewLeadSelectionPath() != null) {
        Object node = ((DefaultMutableTreeNode) e.getNewLeadSelectionPath().getLastPathComponent()).getUserObject();
        if (node instanceof ContainerNode) {
          host.moveTo(((ContainerNode) node).getStartOffset() + 1);
          host.ensureCaretVisible();
        }
      }
    });
    add(new JScrollPane(tree), BorderLayout.CENTER);
    update(host.getCaretOffset());
  }

  /**
   * @return The help page of the view.
   */
  @Override
  public String getHelpPageID() {
    return "author-outline-view";
  }

  /**
   * @return 4, the type the Outline view asks the pages for.
   */
  @Override
  public int getViewerType() {
    return 4;
  }

  /**
   * @return The tree of the elements.
   */
  public JTree getTree() {
    return tree;
  }

  /**
   * Makes the tree again when the elements changed, and selects the element at the caret.
   */
  @Override
  public void onCaretOrContentChanged(int caretOffset, ContainerNode elemWhereSet, boolean isAttributeChanged) {
    update(caretOffset);
  }

  /**
   * The viewer shows again: it catches up with the page.
   */
  @Override
  public void setViewerActive(boolean active) {
    super.setViewerActive(active);
    if (active) {
      update(host.getCaretOffset());
    }
  }

  /**
   * Makes the tree again when the elements changed (else shows their names and texts again), and
   * selects the element at the caret.
   *
   * @param caretOffset The caret offset.
   */
  private void update(int caretOffset) {
    List<ContainerNode> elements = new ArrayList<ContainerNode>();
    AuthorDocument document = host.getController().getAuthorDocumentNode();
    ContainerNode root = document != null ? (ContainerNode) document.getRootElement() : null;
    if (root != null) {
      collect(root, elements);
    }
    if (!sameNodes(elements, shown)) {
      shown = elements;
      treeNodes.clear();
      DefaultMutableTreeNode top = new DefaultMutableTreeNode();
      if (root != null) {
        top.add(build(root));
      }
      model.setRoot(top);
      for (int row = 0; row < tree.getRowCount(); row++) {
        tree.expandRow(row);
      }
    } else {
      for (DefaultMutableTreeNode node : treeNodes.values()) {
        model.nodeChanged(node);
      }
    }
    select(caretOffset);
  }

  /**
   * Selects the element at an offset in the tree.
   */
  private void select(int offset) {
    ContainerNode node = host.getController().getNodeAt(offset);
    while (node != null && !treeNodes.containsKey(node)) {
      node = node.getParent() instanceof ContainerNode ? (ContainerNode) node.getParent() : null;
    }
    following = true;
    try {
      if (node != null) {
        TreePath path = new TreePath(treeNodes.get(node).getPath());
        tree.setSelectionPath(path);
        tree.scrollPathToVisible(path);
      } else {
        tree.clearSelection();
      }
    } finally {
      following = false;
    }
  }

  /**
   * @return The node of the tree of an element and of the elements in it.
   */
  private DefaultMutableTreeNode build(ContainerNode element) {
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(element);
    treeNodes.put(element, node);
    for (AuthorNode child : element.getContentNodes()) {
      if (child.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
        node.add(build((ContainerNode) child));
      }
    }
    return node;
  }

  /**
   * Adds an element and the elements in it, in document order.
   */
  private static void collect(ContainerNode element, List<ContainerNode> out) {
    out.add(element);
    for (AuthorNode child : element.getContentNodes()) {
      if (child.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
        collect((ContainerNode) child, out);
      }
    }
  }

  /**
   * @return <code>true</code> if the lists hold the same nodes in the same order.
   */
  private static boolean sameNodes(List<ContainerNode> a, List<ContainerNode> b) {
    if (a.size() != b.size()) {
      return false;
    }
    for (int i = 0; i < a.size(); i++) {
      if (a.get(i) != b.get(i)) {
        return false;
      }
    }
    return true;
  }

  /**
   * @return The name of an element and, when it holds no elements, the start of its text.
   */
  private static String label(ContainerNode element) {
    String text = "";
    try {
      for (AuthorNode child : element.getContentNodes()) {
        if (child.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
          return element.getName();
        }
      }
      text = element.getTextContent().replaceAll("\\s+", " ").trim();
    } catch (BadLocationException e) {
      logger.warn(e.getMessage(), e);
    }
    if (text.length() > TEXT_LENGTH) {
      text = text.substring(0, TEXT_LENGTH) + "...";
    }
    return text.isEmpty() ? element.getName() : element.getName() + " " + text;
  }
}
