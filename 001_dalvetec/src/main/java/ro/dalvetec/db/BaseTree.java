package ro.dalvetec.db;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import ro.dalvetec.db.catalog.AbstractDbNode;
import ro.dalvetec.db.catalog.LoadingNode;
import ro.dalvetec.db.core.DbObject;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.TreeCellRendererBase;

/**
 * A tree of database objects. Its tree nodes hold {@link DbObject}s; the children of a node are
 * fetched from its object when the node is expanded, and shown again when a background fetch ends.
 * The sessions are added under the (hidden) root node.
 */
public abstract class BaseTree extends JTree {

  /** Locale specific messages. */
  protected static final Translator messages = I18nSupport.getTranslator();

  /** The hidden root node; the sessions are its children. */
  protected DefaultMutableTreeNode rootNode;

  /** The model of the tree. */
  protected DefaultTreeModel treeModel;

  /** The tree nodes whose objects fetch their children in the background. */
  private final Map<Observable, DefaultMutableTreeNode> pending = new HashMap<>();

  /** Shows the children of an object once its background fetch ends. */
  private final Observer fetchObserver = new Observer() {
    @Override
    public void update(final Observable o, Object arg) {
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          DefaultMutableTreeNode node = pending.remove(o);
          if (node != null) {
            loadChildren(node);
          }
        }
      });
    }
  };

  /**
   * Builds the tree with the model, renderer and expansion listener of the subclass.
   */
  protected BaseTree() {
    rootNode = new DefaultMutableTreeNode();
    treeModel = createTreeModel();
    treeModel.setAsksAllowsChildren(true);
    setModel(treeModel);
    setRootVisible(false);
    setShowsRootHandles(true);
    setCellRenderer(createCellRenderer());
    TreeWillExpandListener willExpandListener = createWillExpandListener();
    if (willExpandListener != null) {
      addTreeWillExpandListener(willExpandListener);
    }
    addTreeExpansionListener(new TreeExpansionListener() {
      @Override
      public void treeExpanded(TreeExpansionEvent event) {
        loadChildren((DefaultMutableTreeNode) event.getPath().getLastPathComponent());
      }

      @Override
      public void treeCollapsed(TreeExpansionEvent event) {
        // The children stay until the next expansion.
      }
    });
  }

  /**
   * @return The listener told before a node expands, or <code>null</code>.
   */
  protected TreeWillExpandListener createWillExpandListener() {
    return null;
  }

  /**
   * @return The renderer of the tree.
   */
  protected TreeCellRendererBase createCellRenderer() {
    return new BaseTreeRenderer();
  }

  /**
   * @return The model of the tree, on {@link #rootNode}.
   */
  protected DefaultTreeModel createTreeModel() {
    return new DefaultTreeModel(rootNode);
  }

  /**
   * Replaces the children of a tree node with the children of its object. While the object
   * fetches them in the background, it shows a loading child and is shown again when done.
   *
   * @param node The tree node.
   */
  void loadChildren(DefaultMutableTreeNode node) {
    Object userObject = node.getUserObject();
    if (userObject instanceof DbObject) {
      List children = ((DbObject) userObject).getChildren(false);
      node.removeAllChildren();
      for (Object child : children) {
        boolean allowsChildren = child instanceof AbstractDbNode && ((AbstractDbNode) child).allowsChildren();
        node.add(new DefaultMutableTreeNode(child, allowsChildren));
      }
      treeModel.nodeStructureChanged(node);
      if (userObject instanceof AbstractDbNode) {
        AbstractDbNode dbNode = (AbstractDbNode) userObject;
        // The placeholder shown tells that a fetch runs (its state may have changed since).
        boolean fetching = !children.isEmpty() && children.get(0) instanceof LoadingNode;
        if (fetching) {
          pending.put(dbNode, node);
          dbNode.addObserver(fetchObserver);
          // The fetch may have ended before the observer was added: its end is not told again.
          if (dbNode.getCurrentState() != AbstractDbNode.STATE_LOADING && pending.remove(dbNode) != null) {
            loadChildren(node);
          }
        }
      }
    }
  }
}
