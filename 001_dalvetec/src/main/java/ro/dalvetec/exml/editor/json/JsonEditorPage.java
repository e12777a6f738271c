package ro.dalvetec.exml.editor.json;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import ro.dalvetec.exml.editor.xmleditor.base.XmlEditorBase;
import ro.dalvetec.exml.schemaassociation.PageView;
import ro.dalvetec.exml.tree.model.ElementTreeModel;
import ro.dalvetec.exml.xmlmodel.ValueNode;
import ro.dalvetec.exml.xmlmodel.XmlDocument;
import ro.dalvetec.exml.xmlmodel.XmlNode;
import ro.dalvetec.exml.xmlmodel.XmlNodeList;

/**
 * The view of the Grid page of a JSON editor: the element tree of the XML form of the document,
 * its members and items as nodes and its values as leaves.
 */
public class JsonEditorPage extends JPanel implements PageView {

  /**
   * The model of the element tree shown.
   */
  private final ElementTreeModel treeModel;

  /**
   * Constructor.
   *
   * @param page The Grid page, holding the parsed document.
   * @param treeModel The model of the element tree shown.
   */
  public JsonEditorPage(XmlEditorBase page, ElementTreeModel treeModel) {
    super(new BorderLayout());
    this.treeModel = treeModel;
    XmlDocument document = page.getDocument();
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(
        document != null && document.getRootElement() != null ? document.getRootElement().getName() : "");
    if (document != null && document.getRootElement() != null) {
      addChildren(root, document.getRootElement());
    }
    JTree tree = new JTree(new DefaultTreeModel(root));
    tree.setEditable(false);
    for (int i = 0; i < tree.getRowCount(); i++) {
      tree.expandRow(i);
    }
    add(new JScrollPane(tree), BorderLayout.CENTER);
  }

  /**
   * Adds the nodes of the children of an element.
   *
   * @param parent The node of the element.
   * @param element The element.
   */
  private static void addChildren(DefaultMutableTreeNode parent, XmlNode element) {
    XmlNodeList children = element.getChildNodes();
    int count = children != null ? children.getLength() : 0;
    for (int i = 0; i < count; i++) {
      XmlNode child = children.item(i);
      DefaultMutableTreeNode node = new DefaultMutableTreeNode(
          child instanceof ValueNode ? child.toString() : child.getName());
      parent.add(node);
      addChildren(node, child);
    }
  }

  /**
   * @return The model of the element tree shown.
   */
  public ElementTreeModel getTreeModel() {
    return treeModel;
  }
}
