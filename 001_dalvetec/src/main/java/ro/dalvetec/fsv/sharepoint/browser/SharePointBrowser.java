package ro.dalvetec.fsv.sharepoint.browser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.options.VersionedOptionTags;
import ro.dalvetec.fsv.sharepoint.account.ui.AccountActions;
import ro.dalvetec.fsv.sharepoint.account.ui.LoginStatusPanel;
import ro.dalvetec.fsv.sharepoint.api.connection.ConnectionConfig;
import ro.dalvetec.fsv.sharepoint.api.core.HttpClient;
import ro.dalvetec.fsv.sharepoint.api.core.ResultHolder;
import ro.dalvetec.fsv.sharepoint.api.rest.CheckoutByUrl;
import ro.dalvetec.fsv.sharepoint.api.rest.CreateFolderRequest;
import ro.dalvetec.fsv.sharepoint.api.rest.DataPage;
import ro.dalvetec.fsv.sharepoint.api.rest.ListDriveItemChildren;
import ro.dalvetec.fsv.sharepoint.api.rest.RenameDriveItem;
import ro.dalvetec.fsv.sharepoint.api.rest.SiteByPathRequest;
import ro.dalvetec.fsv.sharepoint.api.rest.SiteDrivesRequest;
import ro.dalvetec.fsv.sharepoint.api.rest.SpDrive;
import ro.dalvetec.fsv.sharepoint.api.rest.SpDriveItem;
import ro.dalvetec.fsv.sharepoint.api.rest.SpSite;
import ro.dalvetec.fsv.sharepoint.api.rest.UndoCheckOutRequest;
import ro.dalvetec.fsv.sharepoint.browser.nodes.DocumentNode;
import ro.dalvetec.fsv.sharepoint.browser.nodes.FolderItemNode;
import ro.dalvetec.fsv.sharepoint.browser.nodes.ListNode;
import ro.dalvetec.fsv.sharepoint.browser.nodes.MessageNode;
import ro.dalvetec.fsv.sharepoint.browser.nodes.Node2;
import ro.dalvetec.fsv.sharepoint.browser.nodes.NodeState;
import ro.dalvetec.fsv.sharepoint.browser.nodes.ResourceNode;
import ro.dalvetec.fsv.sharepoint.browser.nodes.SiteNode;
import ro.dalvetec.fsv.sharepoint.webservice.WebServiceInvoker;
import ro.dalvetec.fsv.sharepoint.webservice.lists.checkinfile.CheckInFileRequest;
import ro.dalvetec.fsv.sharepoint.webservice.lists.checkinfile.CheckInFileResponse;
import ro.dalvetec.fsv.sharepoint.webservice.lists.checkinfile.CheckinType;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.net.protocol.Installer;
import ro.dalvetec.net.protocol.http.abstraction.SessionRegistry;
import ro.dalvetec.net.protocol.sharepoint.SharePointUrls;

/**
 * The SharePoint browser view: connects to a SharePoint site (one of the SharePoint Online
 * connections of the options, or a site URL typed), shows its document libraries and their
 * folders and documents (read through the site's REST API when a folder is expanded), opens a
 * document in an editor (through its <code>spo:</code> URL, so that saving writes it back), and
 * checks documents out and in, undoes the check out, creates and renames items. The account panel
 * on top tells the Microsoft account signed in.
 */
public class SharePointBrowser extends JPanel {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(SharePointBrowser.class.getName());

  /** The translated messages. */
  private static final Translator messages = I18nSupport.getTranslator();

  /** The driver name of the SharePoint Online connections. */
  private static final String SHAREPOINT_DRIVER = "SharePoint Online";

  /** The site URL, typed or chosen among the connections. */
  private final JComboBox<String> siteField = new JComboBox<>();
  /** The model of the tree. */
  private final Model model = new Model();
  /** The tree of the site. */
  private final JTree tree = new JTree(model);
  /** The requests sent and not answered. */
  private final AtomicInteger pending = new AtomicInteger();
  /** The site URL connected to, <code>null</code> before a connection. */
  private String siteUrl;

  /** Opens the selected document in an editor. */
  private final Action openAction = new AbstractAction(messages.getString("Open")) {
    @Override
    public void actionPerformed(ActionEvent e) {
      ResourceNode node = selected();
      if (node instanceof DocumentNode) {
        open((DocumentNode) node);
      }
    }
  };
  /** Checks the selected document out. */
  private final Action checkOutAction = new AbstractAction(messages.getString("Check_out")) {
    @Override
    public void actionPerformed(ActionEvent e) {
      ResourceNode node = selected();
      if (node instanceof DocumentNode) {
        checkOut((DocumentNode) node);
      }
    }
  };
  /** Checks the selected document in, with a comment. */
  private final Action checkInAction = new AbstractAction(messages.getString("Check_in") + "...") {
    @Override
    public void actionPerformed(ActionEvent e) {
      ResourceNode node = selected();
      if (node instanceof DocumentNode) {
        String comment = JOptionPane.showInputDialog(SharePointBrowser.this, messages.getString("Comment") + ":",
            messages.getString("Check_in"), JOptionPane.QUESTION_MESSAGE);
        if (comment != null) {
          checkIn((DocumentNode) node, comment);
        }
      }
    }
  };
  /** Undoes the check out of the selected document. */
  private final Action discardCheckOutAction = new AbstractAction(messages.getString("Discard_check_out")) {
    @Override
    public void actionPerformed(ActionEvent e) {
      ResourceNode node = selected();
      if (node instanceof DocumentNode) {
        discardCheckOut((DocumentNode) node);
      }
    }
  };
  /** Creates a folder in the selected folder or library. */
  private final Action newFolderAction = new AbstractAction(messages.getString("New_folder") + "...") {
    @Override
    public void actionPerformed(ActionEvent e) {
      TreePath path = tree.getSelectionPath();
      Object node = path == null ? null : path.getLastPathComponent();
      if (node instanceof ListNode || node instanceof FolderItemNode) {
        String name = JOptionPane.showInputDialog(SharePointBrowser.this, messages.getString("Folder_name") + ":");
        if (name != null && !name.trim().isEmpty()) {
          createFolder((Node2) node, name.trim());
        }
      }
    }
  };
  /** Renames the selected item. */
  private final Action renameAction = new AbstractAction(messages.getString("Rename") + "...") {
    @Override
    public void actionPerformed(ActionEvent e) {
      ResourceNode node = selected();
      if (node != null) {
        String name = JOptionPane.showInputDialog(SharePointBrowser.this, messages.getString("New_name") + ":",
            node.getName());
        if (name != null && !name.trim().isEmpty() && !name.trim().equals(node.getName())) {
          rename(node, name.trim());
        }
      }
    }
  };
  /** Reads the selected folder again. */
  private final Action refreshAction = new AbstractAction(messages.getString("Refresh")) {
    @Override
    public void actionPerformed(ActionEvent e) {
      TreePath path = tree.getSelectionPath();
      Object node = path == null ? model.getRoot() : path.getLastPathComponent();
      if (node instanceof ResourceNode && !((ResourceNode) node).isFolder()) {
        node = ((ResourceNode) node).getParent();
      }
      if (node instanceof Node2) {
        load((Node2) node);
      }
    }
  };

  /**
   * Creates the view, with the SharePoint Online connections of the options to choose from.
   */
  public SharePointBrowser() {
    super(new BorderLayout());
    // The documents open through spo: URLs.
    Installer.installProtocols();
    siteField.setEditable(true);
    for (String url : getConnectionUrls()) {
      siteField.addItem(url);
    }
    JButton connect = new JButton(new AbstractAction(messages.getString("Connect")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        Object url = siteField.getEditor().getItem();
        if (url != null && !url.toString().trim().isEmpty()) {
          connect(url.toString().trim());
        }
      }
    });
    AccountActions accountActions = new AccountActions(action -> true,
        error -> showError(error.getMessage()), () -> {
          if (siteUrl != null) {
            SwingUtilities.invokeLater(() -> connect(siteUrl));
          }
        }, null, "sharepoint-browser");
    JPanel site = new JPanel(new BorderLayout(5, 0));
    site.add(siteField, BorderLayout.CENTER);
    site.add(connect, BorderLayout.EAST);
    JToolBar toolbar = new JToolBar();
    toolbar.setFloatable(false);
    for (Action action : getActions()) {
      toolbar.add(new JButton(action));
    }
    JPanel top = new JPanel(new BorderLayout(0, 2));
    top.add(new LoginStatusPanel(accountActions, true), BorderLayout.NORTH);
    top.add(site, BorderLayout.CENTER);
    top.add(toolbar, BorderLayout.SOUTH);
    add(top, BorderLayout.NORTH);
    add(new JScrollPane(tree), BorderLayout.CENTER);
    tree.setShowsRootHandles(true);
    tree.setCellRenderer(new DefaultTreeCellRenderer() {
      @Override
      public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel, boolean expanded,
          boolean leaf, int row, boolean hasFocus) {
        String text = value instanceof Node2 ? ((Node2) value).getName() : String.valueOf(value);
        if (value instanceof DocumentNode && ((DocumentNode) value).isCheckedOut()) {
          text += " [" + messages.getString("Checked_out") + "]";
        }
        return super.getTreeCellRendererComponent(t, text, sel, expanded, leaf, row, hasFocus);
      }
    });
    tree.addTreeWillExpandListener(new TreeWillExpandListener() {
      @Override
      public void treeWillExpand(TreeExpansionEvent event) {
        Node2 node = (Node2) event.getPath().getLastPathComponent();
        if (node.getState() == NodeState.INCOMPLETE) {
          load(node);
        }
      }

      @Override
      public void treeWillCollapse(TreeExpansionEvent event) {
        // Nothing to do.
      }
    });
    JPopupMenu popup = new JPopupMenu();
    for (Action action : getActions()) {
      popup.add(action);
    }
    tree.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && selected() instanceof DocumentNode) {
          open((DocumentNode) selected());
        }
      }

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
          if (path != null) {
            tree.setSelectionPath(path);
          }
          popup.show(tree, e.getX(), e.getY());
        }
      }
    });
    tree.addTreeSelectionListener(e -> updateActions());
    model.setRoot(new MessageNode(messages.getString("Not_connected"), false));
    updateActions();
  }

  /**
   * @return The URLs of the SharePoint Online connections of the options.
   */
  private static List<String> getConnectionUrls() {
    Set<String> urls = new LinkedHashSet<>();
    Object[] connections = Options.getInstance().getObjectArrayProperty(VersionedOptionTags.databaseStoredSessions,
        DBConnectionInfo.class);
    if (connections != null) {
      for (Object connection : connections) {
        DBConnectionInfo info = (DBConnectionInfo) connection;
        if (SHAREPOINT_DRIVER.equals(info.getDriverName()) && info.getURL() != null) {
          urls.add(info.getURL());
        }
      }
    }
    return new ArrayList<>(urls);
  }

  /**
   * @return The actions of the view: open, check out, check in, discard check out, new folder,
   * rename, refresh.
   */
  public List<Action> getActions() {
    List<Action> actions = new ArrayList<>();
    actions.add(openAction);
    actions.add(checkOutAction);
    actions.add(checkInAction);
    actions.add(discardCheckOutAction);
    actions.add(newFolderAction);
    actions.add(renameAction);
    actions.add(refreshAction);
    return actions;
  }

  /**
   * @return The tree of the site.
   */
  public JTree getTree() {
    return tree;
  }

  /**
   * @return True while requests to the site are not answered.
   */
  public boolean isBusy() {
    return pending.get() > 0;
  }

  /**
   * @return The document or folder selected, <code>null</code> when none is.
   */
  private ResourceNode selected() {
    TreePath path = tree.getSelectionPath();
    return path != null && path.getLastPathComponent() instanceof ResourceNode
        ? (ResourceNode) path.getLastPathComponent() : null;
  }

  /**
   * Enables the actions for the selection.
   */
  private void updateActions() {
    TreePath path = tree.getSelectionPath();
    Object node = path == null ? null : path.getLastPathComponent();
    boolean document = node instanceof DocumentNode;
    openAction.setEnabled(document);
    checkOutAction.setEnabled(document && !((DocumentNode) node).isCheckedOut());
    checkInAction.setEnabled(document && ((DocumentNode) node).isCheckedOut());
    discardCheckOutAction.setEnabled(document && ((DocumentNode) node).isCheckedOut());
    newFolderAction.setEnabled(node instanceof ListNode || node instanceof FolderItemNode);
    renameAction.setEnabled(node instanceof ResourceNode);
    refreshAction.setEnabled(model.getRoot() instanceof SiteNode);
  }

  /**
   * A request to the site, sent away from the event thread.
   */
  private interface Request {
    /**
     * Sends the request and gives what the view then shows.
     *
     * @return What runs on the event thread, <code>null</code> for nothing.
     * @throws Exception The request failed.
     */
    Runnable send() throws Exception;
  }

  /**
   * Sends a request through the SharePoint connection; an error is shown to the user.
   *
   * @param request The request.
   */
  private void send(Request request) {
    pending.incrementAndGet();
    ConnectionConfig.getDefault().send(() -> {
      try {
        Runnable then = request.send();
        if (then != null) {
          SwingUtilities.invokeLater(then);
        }
      } catch (Exception e) {
        logger.warn(e.getMessage(), e);
        showError(e.getMessage());
      } finally {
        SwingUtilities.invokeLater(pending::decrementAndGet);
      }
    });
  }

  /**
   * Runs a request of the SharePoint API and gives its result.
   *
   * @param <T> The type of the result.
   * @param request Builds the request from its callbacks.
   * @return The result.
   * @throws Exception The request failed.
   */
  private static <T> T call(java.util.function.BiFunction<ResultHolder<T>, java.util.function.Consumer<Exception>, Runnable> request)
      throws Exception {
    ResultHolder<T> result = new ResultHolder<>();
    Exception[] error = new Exception[1];
    request.apply(result, e -> error[0] = e).run();
    if (error[0] != null) {
      throw error[0];
    }
    return result.getResult();
  }

  /**
   * Connects to a site: reads it and shows its document libraries.
   *
   * @param url The URL of the site.
   */
  public void connect(String url) {
    siteUrl = url;
    siteField.setSelectedItem(url);
    send(() -> {
      SpSite site = call((result, error) -> new SiteByPathRequest(url, result, error::accept));
      if (site == null) {
        throw new IOException(messages.getString("No_site_at") + " " + url);
      }
      return () -> {
        SiteNode node = new SiteNode(null, site);
        model.setRoot(node);
        load(node);
      };
    });
  }

  /**
   * Reads the children of a node: the libraries of a site, the folders and documents of a library
   * or folder.
   *
   * @param node The node.
   */
  private void load(Node2 node) {
    node.setState(NodeState.PENDING);
    send(() -> {
      List<Node2> children = new ArrayList<>();
      if (node instanceof SiteNode) {
        String siteId = ((SiteNode) node).getKey();
        DataPage<SpDrive> drives = call((result, error) -> new SiteDrivesRequest(siteId, result, error::accept));
        for (SpDrive drive : drives.getValues()) {
          URL driveUrl = URLUtil.convertToURL(drive.getWebUrl());
          children.add(new ListNode(node, drive.getId(), drive.getName(), node.getUrl(), driveUrl, drive.getWebUrl()));
        }
      } else {
        String driveId = driveIdOf(node);
        String itemId = node instanceof ResourceNode ? ((ResourceNode) node).getItem().getId() : "root";
        DataPage<SpDriveItem> items = call((result, error) -> new ListDriveItemChildren(driveId, itemId, null,
            result, error::accept));
        ListNode library = node instanceof ListNode ? (ListNode) node : ((ResourceNode) node).getListNode();
        for (SpDriveItem item : items.getValues()) {
          DriveItemResource resource = new DriveItemResource(item);
          URL base = library != null ? library.getListUrl() : null;
          String name = library != null ? library.getName() : null;
          children.add(item.isFolder() ? new FolderItemNode(node, resource, base, name, null)
              : new DocumentNode(node, resource, base, name, null));
        }
      }
      return () -> {
        node.setChildren(children);
        node.setState(NodeState.COMPLETE);
        model.structureChanged(node);
        tree.expandPath(new TreePath(node.getPath().toArray()));
        updateActions();
      };
    });
  }

  /**
   * @param node A library, or a node under one.
   * @return The id of the drive of the library.
   */
  private static String driveIdOf(Node2 node) {
    Node2 current = node;
    while (current != null && !(current instanceof ListNode)) {
      current = current.getParent();
    }
    return current != null ? ((ListNode) current).getId() : null;
  }

  /**
   * @param node A document.
   * @return Its <code>spo:</code> URL.
   */
  public static URL toSpoUrl(ResourceNode node) {
    return SharePointUrls.toSpoUrl(((DriveItemResource) node.getItem()).getDriveItem());
  }

  /**
   * Opens a document in an editor; saving it writes it back to the library.
   *
   * @param node The document.
   */
  public void open(DocumentNode node) {
    URL url = toSpoUrl(node);
    ApplicationContext context = ApplicationContext.getInstance();
    if (context != null) {
      context.openInEditor(url);
    } else {
      showError(messages.getString("No_editor_to_open") + " " + url);
    }
  }

  /**
   * Checks a document out and shows its new state.
   *
   * @param node The document.
   */
  public void checkOut(DocumentNode node) {
    URL url = toSpoUrl(node);
    send(() -> {
      SharePointBrowser.<Void>call((result, error) -> new CheckoutByUrl(url, result, error::accept));
      return () -> load(node.getParent());
    });
  }

  /**
   * Checks a document in, as a major version, through the site's Lists web service, and shows its
   * new state; a refusal is shown to the user.
   *
   * @param node The document.
   * @param comment The comment of the new version.
   */
  public void checkIn(DocumentNode node, String comment) {
    String site = siteUrl;
    String fileUrl = node.getItemUrl();
    send(() -> {
      URL base = HttpClient.toServer(URLUtil.convertToURL(site.endsWith("/") ? site : site + "/"));
      CheckInFileResponse response = WebServiceInvoker.invoke(SessionRegistry.getDefaultSession(),
          new CheckInFileRequest(base, fileUrl, comment, CheckinType.MAJOR_CHECKIN));
      if (!response.isCheckedIn()) {
        throw new IOException(messages.getString("Cannot_check_in") + " " + node.getName()
            + (response.getErrorMessage() != null ? "\n" + response.getErrorMessage() : ""));
      }
      return () -> load(node.getParent());
    });
  }

  /**
   * Undoes the check out of a document and shows its new state.
   *
   * @param node The document.
   */
  public void discardCheckOut(DocumentNode node) {
    String site = siteUrl;
    String fileUrl = node.getItemUrl();
    send(() -> {
      SharePointBrowser.<ro.dalvetec.fsv.sharepoint.api.core.EmptyResponse>call((result, error) -> new UndoCheckOutRequest(site, fileUrl, result, error::accept));
      return () -> load(node.getParent());
    });
  }

  /**
   * Creates a folder and shows it.
   *
   * @param parent The library or folder it goes in.
   * @param name The name of the folder.
   */
  public void createFolder(Node2 parent, String name) {
    String driveId = driveIdOf(parent);
    String itemId = parent instanceof ResourceNode ? ((ResourceNode) parent).getItem().getId() : "root";
    send(() -> {
      SharePointBrowser.<SpDriveItem>call((result, error) -> new CreateFolderRequest(driveId, itemId, name, result, error::accept));
      return () -> load(parent);
    });
  }

  /**
   * Renames a document or folder and shows it.
   *
   * @param node The item.
   * @param name Its new name.
   */
  public void rename(ResourceNode node, String name) {
    String driveId = driveIdOf(node);
    String itemId = node.getItem().getId();
    send(() -> {
      SharePointBrowser.<SpDriveItem>call((result, error) -> new RenameDriveItem(driveId, itemId, name, result, error::accept));
      return () -> load(node.getParent());
    });
  }

  /**
   * Tells the user about an error, on the event thread.
   *
   * @param message The error.
   */
  private void showError(String message) {
    SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(this),
        message, "SharePoint", JOptionPane.ERROR_MESSAGE));
  }

  /**
   * The tree of the site's nodes.
   */
  private static class Model implements TreeModel {
    /** The listeners. */
    private final EventListenerList listeners = new EventListenerList();
    /** The root. */
    private Node2 root;

    /**
     * @param newRoot The new root.
     */
    void setRoot(Node2 newRoot) {
      root = newRoot;
      structureChanged(newRoot);
    }

    /**
     * The children of a node changed.
     *
     * @param node The node.
     */
    void structureChanged(Node2 node) {
      TreeModelEvent event = new TreeModelEvent(this, new TreePath(node.getPath().toArray()));
      for (TreeModelListener l : listeners.getListeners(TreeModelListener.class)) {
        l.treeStructureChanged(event);
      }
    }

    @Override
    public Object getRoot() {
      return root;
    }

    @Override
    public Object getChild(Object parent, int index) {
      return ((Node2) parent).getChild(index);
    }

    @Override
    public int getChildCount(Object parent) {
      return ((Node2) parent).getChildCount();
    }

    @Override
    public boolean isLeaf(Object node) {
      return node instanceof DocumentNode || node instanceof MessageNode
          || (node instanceof Node2 && ((Node2) node).getState() == NodeState.COMPLETE
              && ((Node2) node).getChildCount() == 0);
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
      // The names are not edited in the tree.
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
      return ((Node2) parent).indexOfChild((Node2) child);
    }

    @Override
    public void addTreeModelListener(TreeModelListener l) {
      listeners.add(TreeModelListener.class, l);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
      listeners.remove(TreeModelListener.class, l);
    }
  }
}
