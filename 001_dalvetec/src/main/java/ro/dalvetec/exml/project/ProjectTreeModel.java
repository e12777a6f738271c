package ro.dalvetec.exml.project;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.dalvetec.basic.util.URLUtil;

/**
 * The model of the project tree: the <code>projectTree</code> element of the project file is its
 * root; its children are the <code>file</code> and <code>folder</code> elements (a folder with a
 * <code>path</code> is linked to a folder on disk, one without is a logical folder of the project),
 * in the order of the project file, folders first; the children of a linked folder are the files
 * and folders it holds on disk ({@link FileItem}s).
 */
public class ProjectTreeModel implements TreeModel {

  /** The root: the <code>projectTree</code> element. */
  private final Element root;

  /** The listeners of the model. */
  private final EventListenerList listeners = new EventListenerList();

  /** The items of the folders on disk, kept so that each file is one node of the tree. */
  private final Map<Object, List<Object>> diskChildren = new WeakHashMap<>();

  /** <code>true</code> when the nodes may be renamed in the tree. */
  private boolean canEdit;

  /**
   * A file or folder inside a folder linked to the project.
   */
  public static final class FileItem implements ProjectItem {
    /** The file. */
    private final File file;

    /**
     * @param file The file or folder.
     */
    public FileItem(File file) {
      this.file = file;
    }

    @Override
    public File getFile() {
      return file;
    }

    @Override
    public boolean equals(Object obj) {
      return obj instanceof FileItem && ((FileItem) obj).file.equals(file);
    }

    @Override
    public int hashCode() {
      return file.hashCode();
    }

    @Override
    public String toString() {
      return file.getName();
    }
  }

  /**
   * @param root The <code>projectTree</code> element.
   */
  public ProjectTreeModel(Element root) {
    this.root = root;
  }

  @Override
  public Object getRoot() {
    return root;
  }

  /**
   * @param parent A node of the tree.
   * @return Its children.
   */
  public List<Object> getChildren(Object parent) {
    if (parent instanceof Element) {
      Element element = (Element) parent;
      if ("folder".equals(element.getNodeName()) && element.hasAttribute("path")) {
        return getDiskChildren(element, ProjectNodeUtil.getFile(element));
      }
      List<Object> items = new ArrayList<>();
      for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
        if ("folder".equals(child.getNodeName()) || "file".equals(child.getNodeName())) {
          items.add(child);
        }
      }
      // Folders first (the main files' folder on top), then files, each by name.
      @SuppressWarnings("unchecked")
      Comparator<Object> order = new ProjectNodeComparator();
      items.sort(order);
      return items;
    }
    if (parent instanceof FileItem && ((FileItem) parent).getFile().isDirectory()) {
      return getDiskChildren(parent, ((FileItem) parent).getFile());
    }
    return Collections.emptyList();
  }

  /**
   * @param parent A linked folder, or a folder in one.
   * @param dir Its folder on disk, may be <code>null</code>.
   * @return The files and folders it holds on disk, folders first, the hidden ones left out.
   */
  private synchronized List<Object> getDiskChildren(Object parent, File dir) {
    List<Object> children = diskChildren.get(parent);
    if (children == null) {
      children = new ArrayList<>();
      File[] files = dir != null ? dir.listFiles(f -> !f.isHidden()) : null;
      if (files != null) {
        Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory()
            ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
        for (File file : files) {
          children.add(new FileItem(file));
        }
      }
      diskChildren.put(parent, children);
    }
    return children;
  }

  @Override
  public Object getChild(Object parent, int index) {
    List<Object> children = getChildren(parent);
    return index >= 0 && index < children.size() ? children.get(index) : null;
  }

  @Override
  public int getChildCount(Object parent) {
    return getChildren(parent).size();
  }

  @Override
  public boolean isLeaf(Object node) {
    if (node instanceof Element) {
      return "file".equals(((Element) node).getNodeName());
    }
    return !(node instanceof FileItem && ((FileItem) node).getFile().isDirectory());
  }

  @Override
  public int getIndexOfChild(Object parent, Object child) {
    return getChildren(parent).indexOf(child);
  }

  /**
   * Renames a node edited in the tree: a file or folder on disk is renamed there, an item of the
   * project file gets the new name.
   */
  @Override
  public void valueForPathChanged(TreePath path, Object newValue) {
    Object node = path.getLastPathComponent();
    String name = newValue != null ? newValue.toString().trim() : "";
    if (!canEdit || name.isEmpty()) {
      return;
    }
    if (node instanceof Element && "folder".equals(((Element) node).getNodeName())
        && !((Element) node).hasAttribute("path")) {
      ((Element) node).setAttribute("name", name);
    } else {
      File file = ProjectNodeUtil.getFile(node);
      File renamed = file != null ? new File(file.getParentFile(), name) : null;
      if (renamed == null || !file.renameTo(renamed)) {
        return;
      }
      if (node instanceof Element) {
        try {
          ((Element) node).setAttribute("file".equals(((Element) node).getNodeName()) ? "name" : "path",
              URLUtil.correct(renamed).toExternalForm());
        } catch (MalformedURLException e) {
          return;
        }
      }
    }
    refresh(path.getParentPath() != null ? path.getParentPath().getLastPathComponent() : root);
  }

  /**
   * @param n A node of the project file, or an item of a folder on disk.
   * @return The path from the root to the node, the node included.
   */
  public Object[] getPathToNode(Node n) {
    List<Object> path = new ArrayList<>();
    for (Node current = n; current != null; current = current.getParentNode()) {
      path.add(0, current);
      if (current == root) {
        break;
      }
    }
    return path.toArray();
  }

  /**
   * @param item An item of a folder on disk.
   * @return The path from the root to it, <code>null</code> when no linked folder of the tree
   *     holds it.
   */
  public Object[] getPathToItem(FileItem item) {
    for (Object child : getChildren(root)) {
      Object[] found = findPath(new ArrayList<>(List.of(root)), child, item.getFile());
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /**
   * @param prefix The path to the node's parent.
   * @param node A node.
   * @param file A file.
   * @return The path to the node of the file under the node, <code>null</code> when none.
   */
  private Object[] findPath(List<Object> prefix, Object node, File file) {
    List<Object> path = new ArrayList<>(prefix);
    path.add(node);
    File nodeFile = ProjectNodeUtil.getFile(node);
    if (file.equals(nodeFile)) {
      return path.toArray();
    }
    boolean contains = nodeFile != null && file.getPath().startsWith(nodeFile.getPath() + File.separator);
    boolean logical = node instanceof Element && !((Element) node).hasAttribute("path")
        && "folder".equals(((Element) node).getNodeName());
    if (contains || logical) {
      for (Object child : getChildren(node)) {
        Object[] found = findPath(path, child, file);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * @param flag <code>true</code> when the nodes may be renamed in the tree.
   */
  public void setCanEdit(boolean flag) {
    this.canEdit = flag;
  }

  /**
   * Takes out of the tree a file that no longer exists: its item of the project file goes, and the
   * folders on disk are read again.
   *
   * @param f The file.
   */
  public void removeFile(File f) {
    removeFileElements(root, f);
    synchronized (this) {
      diskChildren.clear();
    }
    refresh(root);
  }

  /**
   * @param parent An element of the project file.
   * @param file A file.
   */
  private static void removeFileElements(Element parent, File file) {
    for (Node child = parent.getFirstChild(); child != null;) {
      Node next = child.getNextSibling();
      if (child instanceof Element) {
        if (file.equals(ProjectNodeUtil.getFile(child))) {
          parent.removeChild(child);
        } else {
          removeFileElements((Element) child, file);
        }
      }
      child = next;
    }
  }

  /**
   * Shows again the nodes under a node; the folders on disk under it are read again.
   *
   * @param node The node, the root for the whole tree.
   */
  public void refresh(Object node) {
    synchronized (this) {
      if (node == root) {
        diskChildren.clear();
      } else {
        diskChildren.remove(node);
      }
    }
    Object[] path = node instanceof Node ? getPathToNode((Node) node)
        : node instanceof FileItem ? getPathToItem((FileItem) node) : null;
    if (path == null) {
      path = new Object[] {root};
    }
    TreeModelEvent event = new TreeModelEvent(this, path);
    for (TreeModelListener listener : listeners.getListeners(TreeModelListener.class)) {
      listener.treeStructureChanged(event);
    }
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
