package ro.dalvetec.ui.tree;

import java.awt.BorderLayout;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ro.dalvetec.ui.application.MainFrame;

/**
 * The window of the tree editor: it shows the elements of an XML document as a tree.
 */
public class TreeMainEditor extends JFrame implements MainFrame {

  /** The logger. */
  private static final Logger LOG = LoggerFactory.getLogger(TreeMainEditor.class);

  /** The instance, made when first asked for. */
  private static TreeMainEditor instance;

  /** The tree. */
  private final JTree tree = new JTree(new DefaultTreeModel(new DefaultMutableTreeNode()));
  /** The document shown, may be null. */
  private URL location;

  /**
   * Constructor, use {@link #getInstance()}.
   */
  private TreeMainEditor() {
    super("Tree Editor");
    setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
    getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);
    setSize(750, 600);
  }

  /**
   * @return The instance.
   */
  public static synchronized TreeMainEditor getInstance() {
    if (instance == null) {
      instance = new TreeMainEditor();
    }
    return instance;
  }

  /**
   * Shows a new document, of one root element.
   *
   * @param replace <code>true</code> to replace the document shown.
   */
  public void createNewDocument(boolean replace) {
    if (replace || location == null) {
      location = null;
      DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
      tree.setModel(new DefaultTreeModel(root));
      setTitle("Tree Editor - Untitled");
    }
  }

  /**
   * Opens an XML document.
   *
   * @param url The location of the document.
   * @return <code>true</code> if it was read.
   */
  public boolean open(URL url) {
    try (InputStream in = url.openStream()) {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setNamespaceAware(true);
      f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", false);
      f.setExpandEntityReferences(false);
      Document doc = f.newDocumentBuilder().parse(in, url.toExternalForm());
      tree.setModel(new DefaultTreeModel(toNode(doc.getDocumentElement())));
      location = url;
      setTitle("Tree Editor - " + url);
      return true;
    } catch (Exception e) {
      LOG.warn("Cannot open " + url + ": " + e);
      return false;
    }
  }

  /**
   * @param element An element.
   * @return The tree node of the element and of its child elements.
   */
  static DefaultMutableTreeNode toNode(Node element) {
    DefaultMutableTreeNode n = new DefaultMutableTreeNode(element.getNodeName());
    NodeList children = element.getChildNodes();
    for (int i = 0; i < children.getLength(); i++) {
      if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
        n.add(toNode(children.item(i)));
      }
    }
    return n;
  }

  /**
   * @return The location of the document shown, null for a new one.
   */
  public URL getDocumentLocation() {
    return location;
  }

  /**
   * @return The tree.
   */
  public JTree getTree() {
    return tree;
  }

  @Override
  public void openArguments(String[] args) {
    if (args == null) {
      return;
    }
    for (String a : args) {
      try {
        open(new URL(a));
      } catch (java.net.MalformedURLException e) {
        try {
          open(new java.io.File(a).toURI().toURL());
        } catch (java.net.MalformedURLException ex) {
          LOG.warn("Not a location: " + a);
        }
      }
    }
  }

  @Override
  public boolean handleQuit() {
    setVisible(false);
    return true;
  }

  @Override
  public void handleOpen(URL url) {
    open(url);
  }

  @Override
  public void handleReOpenApplication() {
    setVisible(true);
  }

  @Override
  public void handleAbout() {
    // The tree editor has no About dialog of its own.
  }

  @Override
  public void handlePrefs() {
    // The tree editor has no preferences of its own.
  }
}
