package ro.dalvetec.ui.tree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.undo.UndoableEdit;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.FileStatusProviderHandler;
import ro.dalvetec.ui.application.MainFrame;
import ro.dalvetec.ui.tree.actions.DirectionalMoveAction;
import ro.dalvetec.ui.tree.actions.MoveDownAction;
import ro.dalvetec.ui.tree.actions.TreeNodeAction;
import ro.dalvetec.ui.tree.ue.AbstractTreeEdit;
import ro.dalvetec.ui.tree.ue.ChangeAttributeEdit;
import ro.dalvetec.ui.tree.ue.ChangeCDataEdit;
import ro.dalvetec.ui.tree.ue.ChangeElementNameEdit;
import ro.dalvetec.ui.tree.ue.ChangeEntityReferenceEdit;
import ro.dalvetec.ui.tree.ue.CommentChangeEdit;
import ro.dalvetec.ui.tree.ue.DeleteNodeEdit;
import ro.dalvetec.ui.tree.ue.InsertAttributeEdit;
import ro.dalvetec.ui.tree.ue.InsertCDATAEdit;
import ro.dalvetec.ui.tree.ue.InsertCommentEdit;
import ro.dalvetec.ui.tree.ue.InsertElementEdit;
import ro.dalvetec.ui.tree.ue.InsertEntityReferenceEdit;
import ro.dalvetec.ui.tree.ue.InsertNodeEdit;
import ro.dalvetec.ui.tree.ue.InsertProcessingInstructionEdit;
import ro.dalvetec.ui.tree.ue.InsertTextEdit;
import ro.dalvetec.ui.tree.ue.NodeProvider;
import ro.dalvetec.ui.tree.ue.ProcessingInstructionChangeEdit;
import ro.dalvetec.ui.tree.ue.TextChangeEdit;

/**
 * The window of the tree editor: it shows the nodes of an XML document as a tree (the elements,
 * their attributes, text, comments, CDATA sections, processing instructions and entity
 * references) and edits them through the tree edits, which can be undone; the document is saved as
 * XML.
 */
public class TreeMainEditor extends JFrame implements MainFrame {

  /** The logger. */
  private static final Logger LOG = LoggerFactory.getLogger(TreeMainEditor.class);

  /** The messages. */
  private static final Translator MESSAGES = I18nSupport.getTranslator();

  /** The instance, made when first asked for. */
  private static TreeMainEditor instance;

  /** The tree of the document. */
  private final DocumentTree tree = new DocumentTree();
  /** The model of the document shown. */
  private final DomTreeModel model = new DomTreeModel(tree);
  /** The location of the document shown, <code>null</code> for a new one. */
  private URL location;
  /** The edit that was the last one when the document was opened or saved. */
  private UndoableEdit savedEdit;
  /** A copy of the node copied last, to paste, <code>null</code> for none. */
  private Node copiedNode;
  /** The actions that follow the selected node. */
  private final List<Action> nodeActions = new ArrayList<>();
  /** The move up and move down actions, which follow the selected node. */
  private final List<DirectionalMoveAction> moveActions = new ArrayList<>();
  /** Undoes the last edit. */
  private final Action undoAction = action("Undo", KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_DOWN_MASK),
      e -> {
        model.getUndoManager().undo();
        edited();
      });
  /** Redoes the last edit undone. */
  private final Action redoAction = action("Redo", KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.CTRL_DOWN_MASK),
      e -> {
        model.getUndoManager().redo();
        edited();
      });

  /**
   * The tree of the document, as the tree actions reach it.
   */
  private static class DocumentTree extends JTree implements TreeComponent {
    /**
     * Constructor.
     */
    DocumentTree() {
      super((javax.swing.tree.TreeModel) null);
      setCellRenderer(new NodeRenderer());
    }
  }

  /**
   * Constructor, use {@link #getInstance()}.
   */
  private TreeMainEditor() {
    super("Tree Editor");
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        handleQuit();
      }
    });
    getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);
    tree.setModel(model);
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    createMenus();
    tree.addTreeSelectionListener(e -> updateActions());
    // Each edit, undo and redo changes the title and the actions.
    model.addTreeModelListener(new javax.swing.event.TreeModelListener() {
      @Override
      public void treeNodesChanged(javax.swing.event.TreeModelEvent e) {
        edited();
      }

      @Override
      public void treeNodesInserted(javax.swing.event.TreeModelEvent e) {
        edited();
      }

      @Override
      public void treeNodesRemoved(javax.swing.event.TreeModelEvent e) {
        edited();
      }

      @Override
      public void treeStructureChanged(javax.swing.event.TreeModelEvent e) {
        edited();
      }
    });
    setSize(750, 600);
    createNewDocument(true);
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
   * @param key The message key of an action.
   * @param accelerator Its key, <code>null</code> for none.
   * @param performer What it does.
   * @return The action.
   */
  private static Action action(String key, KeyStroke accelerator, Consumer<ActionEvent> performer) {
    Action action = new AbstractAction(MESSAGES.getString(key)) {
      @Override
      public void actionPerformed(ActionEvent e) {
        performer.accept(e);
      }
    };
    action.putValue(Action.ACCELERATOR_KEY, accelerator);
    return action;
  }

  /**
   * @param key The message key of an action on the selected node.
   * @param accelerator Its key, <code>null</code> for none.
   * @param performer What it does with the selected node.
   * @return The action, enabled while a node is selected.
   */
  private Action nodeAction(String key, KeyStroke accelerator, Consumer<Node> performer) {
    Action action = action(key, accelerator, e -> {
      Node node = getSelectedNode();
      if (node != null) {
        performer.accept(node);
        edited();
      }
    });
    nodeActions.add(action);
    return action;
  }

  /**
   * Makes the File and Edit menus and the context menu of the tree.
   */
  private void createMenus() {
    JMenu file = new JMenu(MESSAGES.getString("File"));
    file.add(action("New", KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK), e -> {
      if (canDiscard()) {
        createNewDocument(true);
      }
    }));
    file.add(action("Open", KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_DOWN_MASK), e -> chooseAndOpen()));
    file.add(action("Save", KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_DOWN_MASK), e -> save(false)));
    file.add(action("Save_as", null, e -> save(true)));

    JMenu insert = new JMenu(MESSAGES.getString("Insert"));
    insert.add(insertAction("Element", InsertElementEdit::new));
    insert.add(insertAction("Attribute", InsertAttributeEdit::new));
    insert.add(insertAction("Text", InsertTextEdit::new));
    insert.add(insertAction("Comment", InsertCommentEdit::new));
    insert.add(insertAction("CDATA", InsertCDATAEdit::new));
    insert.add(insertAction("Processing_Instruction", InsertProcessingInstructionEdit::new));
    insert.add(insertAction("Entity_reference", InsertEntityReferenceEdit::new));
    Action edit = nodeAction("Edit_node", KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), this::editNode);
    Action delete = nodeAction("Delete", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), node -> {
      Node parent = node.getNodeType() == Node.ATTRIBUTE_NODE ? ((Attr) node).getOwnerElement() : node.getParentNode();
      if (parent != null) {
        model.perform(new DeleteNodeEdit(model, model.selectableTree(), node));
        select(parent);
      }
    });
    Action copy = nodeAction("Copy", KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK),
        node -> copiedNode = node.getNodeType() == Node.DOCUMENT_NODE ? null : node.cloneNode(true));
    Action paste = nodeAction("Paste", KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_DOWN_MASK), this::paste);
    FileStatusProviderHandler writable = new FileStatusProviderHandler() {
    };
    moveActions.add(new TreeNodeAction(MESSAGES, "Move_up", tree, writable, model, DomTreeModel.MOVE_UP));
    moveActions.add(new MoveDownAction(tree, writable, model));

    JMenu editMenu = new JMenu(MESSAGES.getString("Edit"));
    editMenu.add(undoAction);
    editMenu.add(redoAction);
    editMenu.addSeparator();
    JPopupMenu popup = new JPopupMenu();
    for (JMenu menu : new JMenu[] {editMenu}) {
      menu.add(insert);
    }
    for (Action action : new Action[] {edit, delete, copy, paste}) {
      editMenu.add(action);
    }
    JMenu popupInsert = new JMenu(insert.getText());
    for (Component item : insert.getMenuComponents()) {
      popupInsert.add(((javax.swing.JMenuItem) item).getAction());
    }
    popup.add(popupInsert);
    for (Action action : new Action[] {edit, delete, copy, paste}) {
      popup.add(action);
    }
    for (DirectionalMoveAction move : moveActions) {
      editMenu.add(move);
      popup.add(move);
      // The move actions work on the model shown when they run.
      tree.getInputMap().put(KeyStroke.getKeyStroke(move == moveActions.get(0) ? KeyEvent.VK_UP : KeyEvent.VK_DOWN,
          KeyEvent.ALT_DOWN_MASK), move);
      tree.getActionMap().put(move, move);
    }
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
          if (path != null) {
            tree.setSelectionPath(path);
          }
          popup.show(tree, e.getX(), e.getY());
        }
      }
    });
    JMenuBar bar = new JMenuBar();
    bar.add(file);
    bar.add(editMenu);
    setJMenuBar(bar);
  }

  /**
   * Makes the edit that inserts a node in an element.
   */
  private interface InsertEditFactory {
    /**
     * @param model The model.
     * @param selectable The selection of the tree.
     * @param parent The element.
     * @return The edit.
     */
    AbstractTreeEdit create(DomTreeModel model, ro.dalvetec.ui.tree.ue.SelectableTree selectable, Element parent);
  }

  /**
   * @param key The message key of the node kind.
   * @param factory Makes the edit that inserts a node of the kind.
   * @return The action that inserts one in the selected element (in the element of the selected
   *         attribute), and selects it.
   */
  private Action insertAction(String key, InsertEditFactory factory) {
    return nodeAction(key, null, node -> {
      Element parent = node.getNodeType() == Node.ELEMENT_NODE ? (Element) node
          : node.getNodeType() == Node.ATTRIBUTE_NODE ? ((Attr) node).getOwnerElement() : null;
      if (parent != null) {
        AbstractTreeEdit edit = factory.create(model, model.selectableTree(), parent);
        model.perform(edit);
        select(((NodeProvider) edit).getNode());
      }
    });
  }

  /**
   * Asks for the new name or value of a node, and changes it by the edit of its kind.
   *
   * @param node The node.
   */
  private void editNode(Node node) {
    AbstractTreeEdit edit = null;
    Node parent = node.getParentNode();
    int index = model.getIndexOfChild(parent, node);
    switch (node.getNodeType()) {
      case Node.ELEMENT_NODE: {
        String name = ask("Name", node.getNodeName());
        if (name != null && !name.isEmpty()) {
          edit = new ChangeElementNameEdit(model, model.selectableTree(), (Element) node, node.getNodeName(), name);
        }
        break;
      }
      case Node.ATTRIBUTE_NODE: {
        String[] nameValue = askPair("Name", node.getNodeName(), "Value", node.getNodeValue());
        if (nameValue != null && !nameValue[0].isEmpty()) {
          Element owner = ((Attr) node).getOwnerElement();
          edit = new ChangeAttributeEdit(model, model.selectableTree(), owner,
              node.getNodeName(), node.getNodeValue(), nameValue[0], nameValue[1]);
          model.perform(edit);
          select(owner.getAttributeNode(nameValue[0]));
          return;
        }
        break;
      }
      case Node.TEXT_NODE:
      case Node.COMMENT_NODE:
      case Node.CDATA_SECTION_NODE: {
        String value = ask("Value", node.getNodeValue());
        if (value != null) {
          edit = node.getNodeType() == Node.TEXT_NODE
              ? new TextChangeEdit(model, model.selectableTree(), node, node.getNodeValue(), value)
              : node.getNodeType() == Node.COMMENT_NODE
              ? new CommentChangeEdit(model, model.selectableTree(), node, node.getNodeValue(), value)
              : new ChangeCDataEdit(model, model.selectableTree(), node, node.getNodeValue(), value);
        }
        break;
      }
      case Node.PROCESSING_INSTRUCTION_NODE: {
        ProcessingInstruction pi = (ProcessingInstruction) node;
        String[] targetData = askPair("Target", pi.getTarget(), "Data", pi.getData());
        if (targetData != null && !targetData[0].isEmpty()) {
          edit = new ProcessingInstructionChangeEdit(model, model.selectableTree(), pi,
              pi.getTarget(), pi.getData(), targetData[0], targetData[1]);
        }
        break;
      }
      case Node.ENTITY_REFERENCE_NODE: {
        String name = ask("Name", node.getNodeName());
        if (name != null && !name.isEmpty()) {
          edit = new ChangeEntityReferenceEdit(model, model.selectableTree(), (EntityReference) node,
              node.getNodeName(), name);
        }
        break;
      }
      default:
        break;
    }
    if (edit != null) {
      model.perform(edit);
      // An edit that replaces the node (a new name) leaves its replacement at the same place.
      Object changed = index >= 0 && index < model.getChildCount(parent) ? model.getChild(parent, index) : null;
      select(changed != null ? (Node) changed : node);
    }
  }

  /**
   * @param key The message key of a value.
   * @param value Its current value.
   * @return The value the user gave, <code>null</code> if canceled.
   */
  private String ask(String key, String value) {
    return (String) JOptionPane.showInputDialog(this, MESSAGES.getString(key), MESSAGES.getString("Edit"),
        JOptionPane.PLAIN_MESSAGE, null, null, value);
  }

  /**
   * @param firstKey The message key of a first value.
   * @param first Its current value.
   * @param secondKey The message key of a second value.
   * @param second Its current value.
   * @return The two values the user gave, <code>null</code> if canceled.
   */
  private String[] askPair(String firstKey, String first, String secondKey, String second) {
    JTextField firstField = new JTextField(first, 25);
    JTextField secondField = new JTextField(second, 25);
    JPanel panel = new JPanel(new GridLayout(2, 2, 5, 5));
    panel.add(new JLabel(MESSAGES.getString(firstKey)));
    panel.add(firstField);
    panel.add(new JLabel(MESSAGES.getString(secondKey)));
    panel.add(secondField);
    int answer = JOptionPane.showConfirmDialog(this, panel, MESSAGES.getString("Edit"),
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
    return answer == JOptionPane.OK_OPTION ? new String[] {firstField.getText(), secondField.getText()} : null;
  }

  /**
   * Pastes a copy of the copied node: an attribute or a node into the selected element (last), a
   * node after the selected one otherwise.
   *
   * @param target The selected node.
   */
  private void paste(Node target) {
    if (copiedNode == null || target.getNodeType() == Node.DOCUMENT_NODE) {
      return;
    }
    boolean asChild = target.getNodeType() == Node.ELEMENT_NODE;
    Node where = target.getNodeType() == Node.ATTRIBUTE_NODE && copiedNode.getNodeType() != Node.ATTRIBUTE_NODE
        ? ((Attr) target).getOwnerElement() : target;
    if (where.getNodeType() != Node.ELEMENT_NODE && copiedNode.getNodeType() == Node.ATTRIBUTE_NODE) {
      return;
    }
    InsertNodeEdit edit = new InsertNodeEdit(model, model.selectableTree(), copiedNode, where,
        asChild || where != target, false, true);
    model.perform(edit);
    select(edit.getNode());
  }

  /**
   * Selects a node in the tree and shows it.
   *
   * @param node The node, <code>null</code> for none.
   */
  private void select(Node node) {
    if (node != null) {
      TreePath path = new TreePath(model.getPathToRoot(node));
      tree.setSelectionPath(path);
      tree.scrollPathToVisible(path);
    }
  }

  /**
   * @return The selected node, <code>null</code> for none.
   */
  public Node getSelectedNode() {
    TreePath path = tree.getSelectionPath();
    return path != null ? (Node) path.getLastPathComponent() : null;
  }

  /**
   * The document changed: the title and the actions follow.
   */
  private void edited() {
    updateActions();
    updateTitle();
  }

  /**
   * Brings the actions up to date with the selected node and the undo history.
   */
  private void updateActions() {
    Node node = getSelectedNode();
    for (Action action : nodeActions) {
      action.setEnabled(node != null);
    }
    for (DirectionalMoveAction move : moveActions) {
      move.updateEnabled(tree.getSelectionPath(), false);
    }
    undoAction.setEnabled(model.getUndoManager().canUndo());
    redoAction.setEnabled(model.getUndoManager().canRedo());
  }

  /**
   * @return <code>true</code> if the document changed since it was opened or saved.
   */
  public boolean isModified() {
    return model.getLastEdit() != savedEdit;
  }

  /**
   * Shows the document's name in the title, with a star when it changed.
   */
  private void updateTitle() {
    setTitle("Tree Editor - " + (location != null ? location.toString() : "Untitled") + (isModified() ? " *" : ""));
  }

  /**
   * Shows a document in the tree, with an empty undo history.
   *
   * @param document The document.
   * @param url Its location, <code>null</code> for a new one.
   */
  private void show(Document document, URL url) {
    location = url;
    savedEdit = null;
    copiedNode = null;
    model.setDocument(document);
    for (int row = 0; row < tree.getRowCount() && row < 50; row++) {
      tree.expandRow(row);
    }
    edited();
  }

  /**
   * Shows a new document, of one root element.
   *
   * @param replace <code>true</code> to replace the document shown.
   */
  public void createNewDocument(boolean replace) {
    if (replace || model.getDocument() == null) {
      try {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        document.appendChild(document.createElement("root"));
        show(document, null);
      } catch (javax.xml.parsers.ParserConfigurationException e) {
        LOG.error(e.getMessage(), e);
      }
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
      f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      f.setExpandEntityReferences(false);
      Document doc = f.newDocumentBuilder().parse(in, url.toExternalForm());
      show(doc, url);
      return true;
    } catch (Exception e) {
      LOG.warn("Cannot open " + url + ": " + e);
      if (isShowing()) {
        JOptionPane.showMessageDialog(this, "Cannot open " + url + ": " + e.getMessage(),
            getTitle(), JOptionPane.ERROR_MESSAGE);
      }
      return false;
    }
  }

  /**
   * Asks for a file and opens it.
   */
  private void chooseAndOpen() {
    if (!canDiscard()) {
      return;
    }
    JFileChooser chooser = new JFileChooser(location != null && "file".equals(location.getProtocol())
        ? new File(location.getPath()).getParentFile() : null);
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      try {
        open(chooser.getSelectedFile().toURI().toURL());
      } catch (java.net.MalformedURLException e) {
        LOG.warn(e.getMessage(), e);
      }
    }
  }

  /**
   * Writes the document as XML to its file, or to a file the user chooses.
   *
   * @param choose <code>true</code> to choose the file even if the document has one.
   * @return <code>true</code> if it was saved.
   */
  public boolean save(boolean choose) {
    File file = location != null && "file".equals(location.getProtocol()) ? new File(location.getPath()) : null;
    if (choose || file == null) {
      JFileChooser chooser = new JFileChooser(file != null ? file.getParentFile() : null);
      if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
        return false;
      }
      file = chooser.getSelectedFile();
    }
    try {
      Document document = model.getDocument();
      Transformer serializer = TransformerFactory.newInstance().newTransformer();
      String encoding = document.getXmlEncoding() != null ? document.getXmlEncoding() : "UTF-8";
      serializer.setOutputProperty(OutputKeys.ENCODING, encoding);
      DocumentType doctype = document.getDoctype();
      if (doctype != null && doctype.getSystemId() != null) {
        serializer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, doctype.getSystemId());
        if (doctype.getPublicId() != null) {
          serializer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, doctype.getPublicId());
        }
      }
      // The declaration goes on a line of its own, before the document's nodes.
      serializer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      try (java.io.Writer out = new java.io.OutputStreamWriter(new java.io.FileOutputStream(file), encoding)) {
        out.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n");
        serializer.transform(new DOMSource(document), new StreamResult(out));
      }
      location = file.toURI().toURL();
      savedEdit = model.getLastEdit();
      updateTitle();
      return true;
    } catch (Exception e) {
      LOG.warn("Cannot save " + file + ": " + e.getMessage(), e);
      JOptionPane.showMessageDialog(this, "Cannot save " + file + ": " + e.getMessage(),
          getTitle(), JOptionPane.ERROR_MESSAGE);
      return false;
    }
  }

  /**
   * Asks whether to save a changed document before it goes.
   *
   * @return <code>true</code> if it may go (saved, or its changes are not wanted).
   */
  private boolean canDiscard() {
    if (!isModified()) {
      return true;
    }
    int answer = JOptionPane.showConfirmDialog(this, MESSAGES.getString("Save") + "?", getTitle(),
        JOptionPane.YES_NO_CANCEL_OPTION);
    return answer == JOptionPane.NO_OPTION || answer == JOptionPane.YES_OPTION && save(false);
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
    if (!canDiscard()) {
      return false;
    }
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

  /**
   * Shows each node as its markup: an element as its start tag, an attribute as name="value", a
   * text as its text, a comment, CDATA section or processing instruction with its delimiters.
   */
  private static class NodeRenderer extends DefaultTreeCellRenderer {
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
        boolean expanded, boolean leaf, int row, boolean hasFocus) {
      String text = value instanceof Node ? label((Node) value) : String.valueOf(value);
      return super.getTreeCellRendererComponent(tree, text, selected, expanded, leaf, row, hasFocus);
    }

    /**
     * @param node A node.
     * @return Its label.
     */
    private static String label(Node node) {
      String value = node.getNodeValue() != null ? node.getNodeValue().trim() : "";
      if (value.length() > 80) {
        value = value.substring(0, 80) + "...";
      }
      switch (node.getNodeType()) {
        case Node.ELEMENT_NODE:
          return "<" + node.getNodeName() + ">";
        case Node.ATTRIBUTE_NODE:
          return node.getNodeName() + "=\"" + value + "\"";
        case Node.COMMENT_NODE:
          return "<!--" + value + "-->";
        case Node.CDATA_SECTION_NODE:
          return "<![CDATA[" + value + "]]>";
        case Node.PROCESSING_INSTRUCTION_NODE:
          return "<?" + node.getNodeName() + " " + value + "?>";
        case Node.ENTITY_REFERENCE_NODE:
          return "&" + node.getNodeName() + ";";
        case Node.DOCUMENT_NODE:
          return "document";
        default:
          return value;
      }
    }
  }
}
