package ro.dalvetec.svn.repository;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.tmatesoft.svn.core.SVNDirEntry;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.io.SVNRepository;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.repository.actions.BranchTagAction;
import ro.dalvetec.svn.repository.actions.CopyUrlAction;
import ro.dalvetec.svn.repository.actions.EditLocationAction;
import ro.dalvetec.svn.repository.actions.NewFolderAction;
import ro.dalvetec.svn.repository.actions.OpenAction;
import ro.dalvetec.svn.repository.actions.RefreshAction;
import ro.dalvetec.svn.repository.actions.RepositoryAction;
import ro.dalvetec.svn.repository.actions.SaveAsAction;
import ro.dalvetec.svn.repository.actions.ShowHistoryAction;

/**
 * The repository view of the SVN client: the repository locations (kept in the options) and,
 * under each, the folders and files of the repository at its last revision, read when a folder is
 * expanded. Its actions open, save and show the history of the items, create folders, branches and
 * tags, and edit the locations.
 */
public class RepositoriesPanel extends JPanel implements SVNContext.RepositoryModel {

  /** The option that keeps the repository locations. */
  private static final String LOCATIONS_OPTION = "versionControl.svn.repositories.items";

  /** The SVN client. */
  private final SVNContext context;
  /** The invisible root of the tree, holding the locations. */
  private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
  /** The model of the tree. */
  private final DefaultTreeModel model = new DefaultTreeModel(root, true);
  /** The tree. */
  private final JTree tree = new JTree(model);
  /** The actions of the view. */
  private final List<RepositoryAction> actions = new ArrayList<>();

  /**
   * Constructor: shows the locations kept in the options.
   *
   * @param context The SVN client.
   */
  public RepositoriesPanel(SVNContext context) {
    super(new BorderLayout());
    this.context = context;
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    tree.addTreeWillExpandListener(new TreeWillExpandListener() {
      @Override
      public void treeWillExpand(TreeExpansionEvent event) {
        Object node = event.getPath().getLastPathComponent();
        if (node instanceof RepositoryNode && ((RepositoryNode) node).getChildCount() == 0) {
          load((RepositoryNode) node);
        }
      }

      @Override
      public void treeWillCollapse(TreeExpansionEvent event) {
        // Nothing to do.
      }
    });
    actions.add(new ShowHistoryAction(context, tree, 0));
    actions.add(new OpenAction(context, tree, 0));
    actions.add(new SaveAsAction(context, tree, 0));
    actions.add(new RefreshAction(context, tree, 0));
    actions.add(new NewFolderAction(context, tree, 0));
    actions.add(new CopyUrlAction(context, tree, 0));
    actions.add(new BranchTagAction(context, tree, 0));
    actions.add(new EditLocationAction(context, tree, 0));
    JToolBar toolbar = new JToolBar();
    toolbar.setFloatable(false);
    toolbar.add(new JButton(new AbstractAction(I18nSupport.getTranslator().getString("New_repository_location") + "...") {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent e) {
        RepositoryLocationDialog dialog = RepositoryLocationDialog.getInstance();
        dialog.showDialog(null, context);
        if (dialog.getResult() == 1 && dialog.getRepositoryRoot() != null) {
          addLocation(dialog.getRepositoryRoot());
        }
      }
    }));
    JPopupMenu popup = new JPopupMenu();
    for (RepositoryAction action : actions) {
      popup.add(action);
    }
    toolbar.add(new JButton(actions.get(0)));
    toolbar.add(new JButton(actions.get(3)));
    tree.addTreeSelectionListener(e -> {
      // A location kept in the options is read when it is first selected, as when it is expanded.
      TreePath selected = e.getNewLeadSelectionPath();
      if (selected != null && selected.getLastPathComponent() instanceof RepositoryRootNode
          && ((RepositoryRootNode) selected.getLastPathComponent()).getEntry() == null) {
        load((RepositoryNode) selected.getLastPathComponent());
      }
      updateActions();
    });
    tree.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        showPopup(e);
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        showPopup(e);
      }

      private void showPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
          TreePath path = tree.getPathForLocation(e.getX(), e.getY());
          if (path != null && !tree.isPathSelected(path)) {
            tree.setSelectionPath(path);
          }
          updateActions();
          popup.show(tree, e.getX(), e.getY());
        }
      }
    });
    add(toolbar, BorderLayout.NORTH);
    add(new JScrollPane(tree), BorderLayout.CENTER);
    Object[] kept = Options.getInstance().getObjectArrayProperty(LOCATIONS_OPTION, RepositoryRootPO.class);
    if (kept != null) {
      for (Object location : kept) {
        root.add(new RepositoryRootNode((RepositoryRootPO) location));
      }
    }
    model.reload();
    updateActions();
  }

  /**
   * @return The tree of the locations.
   */
  public JTree getTree() {
    return tree;
  }

  /**
   * @return The actions of the view: show history, open, save as, refresh, new folder, copy URL,
   * branch/tag, edit location.
   */
  public List<RepositoryAction> getActions() {
    return new ArrayList<>(actions);
  }

  /**
   * Enables the actions for the selection. A location that cannot be read (it has no entry) can
   * only be edited, refreshed or have its URL copied.
   */
  public void updateActions() {
    boolean read = true;
    TreePath[] paths = tree.getSelectionPaths();
    for (int i = 0; paths != null && i < paths.length; i++) {
      Object node = paths[i].getLastPathComponent();
      read &= !(node instanceof RepositoryNode) || ((RepositoryNode) node).getEntry() != null;
    }
    for (RepositoryAction action : actions) {
      if (read || action instanceof EditLocationAction || action instanceof RefreshAction
          || action instanceof CopyUrlAction) {
        action.updateEnabledState();
      } else {
        action.setEnabled(false);
      }
    }
  }

  /**
   * Adds a repository location, keeps it in the options and selects it; a location that cannot be
   * read is not added (the error is shown).
   *
   * @param location The location.
   * @return Its node, <code>null</code> when it was not added.
   */
  public RepositoryRootNode addLocation(RepositoryRootPO location) {
    RepositoryRootNode node = new RepositoryRootNode(location);
    model.insertNodeInto(node, root, root.getChildCount());
    load(node);
    if (node.getEntry() == null) {
      model.removeNodeFromParent(node);
      return null;
    }
    saveLocations();
    TreePath path = new TreePath(node.getPath());
    tree.setSelectionPath(path);
    tree.expandPath(path);
    return node;
  }

  /**
   * Keeps the locations shown in the options.
   */
  public void saveLocations() {
    RepositoryRootPO[] locations = new RepositoryRootPO[root.getChildCount()];
    for (int i = 0; i < locations.length; i++) {
      locations[i] = ((RepositoryRootNode) root.getChildAt(i)).getRepositoryRoot();
    }
    Options.getInstance().setObjectArrayProperty(LOCATIONS_OPTION, locations);
  }

  /**
   * @return The location of the selected item, else the first location, null when there is none.
   */
  public RepositoryRootPO getSelectedLocation() {
    TreePath path = tree.getSelectionPath();
    if (path != null && path.getLastPathComponent() instanceof RepositoryNode) {
      return ((RepositoryNode) path.getLastPathComponent()).getRepositoryRoot();
    }
    return root.getChildCount() > 0 ? ((RepositoryRootNode) root.getChildAt(0)).getRepositoryRoot() : null;
  }

  /**
   * Reads the folders and files of a repository folder (and, for a location, the location itself).
   *
   * @param node The node of the folder.
   */
  private void load(RepositoryNode node) {
    node.removeAllChildren();
    try {
      SVNURL url = node.getURL();
      SVNRepository repository = context.getOperations().getClientManager().createRepository(url, true);
      try {
        long revision = node.getBrowsingRevision();
        if (node instanceof RepositoryRootNode) {
          SVNDirEntry info = repository.info("", revision);
          if (info == null) {
            throw new SVNException(org.tmatesoft.svn.core.SVNErrorMessage.create(
                org.tmatesoft.svn.core.SVNErrorCode.FS_NOT_FOUND, "No item at " + url));
          }
          node.setEntry(toInfo(url.getPath().isEmpty() ? url.toString() : info.getName(), info));
        }
        if (node.getEntry() == null || node.getEntry().isDirectory()) {
          Collection<SVNDirEntry> entries = new ArrayList<>();
          repository.getDir("", revision, null, SVNDirEntry.DIRENT_ALL, entries);
          List<SVNDirEntry> sorted = new ArrayList<>(entries);
          sorted.sort((a, b) -> a.getKind() != b.getKind() ? (a.getKind() == SVNNodeKind.DIR ? -1 : 1)
              : a.getName().compareToIgnoreCase(b.getName()));
          for (SVNDirEntry entry : sorted) {
            RepositoryNode child = new RepositoryNode(toInfo(entry.getName(), entry));
            child.setBrowsingRevision(revision);
            child.setAllowsChildren(entry.getKind() == SVNNodeKind.DIR);
            node.add(child);
          }
        }
      } finally {
        repository.closeSession();
      }
    } catch (SVNException e) {
      context.getViewManager().showError(e.getMessage());
    }
    model.nodeStructureChanged(node);
  }

  /**
   * @param name The name of the item.
   * @param entry What the repository tells of it.
   * @return What the view keeps of it.
   */
  private static RepositoryNodeInfo toInfo(String name, SVNDirEntry entry) {
    return new RepositoryNodeInfo(name, entry.getKind() == SVNNodeKind.DIR, entry.getSize(), entry.getRevision(),
        entry.getAuthor(), entry.getDate(), entry.getCommitMessage(), null);
  }

  /**
   * Reads the item at the path again, with what is under it.
   *
   * @see ro.dalvetec.svn.SVNContext.RepositoryModel#refresh(javax.swing.tree.TreePath)
   */
  @Override
  public void refresh(TreePath path) {
    Object node = path.getLastPathComponent();
    if (node instanceof RepositoryNode) {
      RepositoryNode repositoryNode = (RepositoryNode) node;
      if (repositoryNode.getEntry() != null && !repositoryNode.getEntry().isDirectory()
          && repositoryNode.getParent() instanceof RepositoryNode) {
        repositoryNode = (RepositoryNode) repositoryNode.getParent();
      }
      load(repositoryNode);
      tree.expandPath(new TreePath(repositoryNode.getPath()));
    }
  }

  @Override
  public void updateRepositoryRoot(RepositoryRootNode node, RepositoryRootPO location) {
    node.setRepositoryRoot(location);
    model.nodeChanged(node);
    load(node);
  }
}
