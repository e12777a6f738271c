package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.CaretAwarePanel;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The attributes of the element at the caret of an Author page, with their values: it follows
 * the caret and the edits of the page, and a value edited in it is set on the element (an empty
 * value removes the attribute).
 */
public class AuthorAttributesPanel extends CaretAwarePanel {
  /** The element whose attributes are shown, <code>null</code> for none. */
  private AuthorElement element;

  /** Names the element shown. */
  private final JLabel title = new JLabel(" ");

  /** The attributes: their names and values. */
  private final DefaultTableModel model = new DefaultTableModel(new Object[] {"Attribute", "Value"}, 0) {
    @Override
    public boolean isCellEditable(int row, int column) {
      return column == 1 && element != null && !host.getController().isReadOnly();
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
      String name = (String) getValueAt(row, 0);
      String text = value != null ? value.toString() : "";
      AuthorElement edited = element;
      if (text.isEmpty()) {
        host.getController().removeAttribute(name, edited);
        removeRow(row);
      } else {
        host.getController().setAttribute(name, new AttrValue(text), edited);
        super.setValueAt(text, row, column);
      }
    }
  };

  /** The table of the attributes. */
  private final JTable table = new JTable(model);

  /**
   * Constructor.
   *
   * @param component The component of the Author page that shows the document.
   */
  public AuthorAttributesPanel(AuthorComponent4 component) {
    super(component, null);
    add(title, BorderLayout.NORTH);
    add(new JScrollPane(table), BorderLayout.CENTER);
    update(host.getCaretOffset());
  }

  /**
   * @return The help page of the view.
   */
  @Override
  public String getHelpPageID() {
    return "author-attributes-view";
  }

  /**
   * @return 5, the type the Attributes view asks the pages for.
   */
  @Override
  public int getViewerType() {
    return 5;
  }

  /**
   * @return The table of the attributes.
   */
  public JTable getTable() {
    return table;
  }

  /**
   * Shows the attributes of the element at the caret.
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
   * Shows the attributes of the element at an offset.
   *
   * @param offset The offset.
   */
  private void update(int offset) {
    AuthorNode node = host.getController().getNodeAt(offset);
    while (node != null && node.getType() != AuthorNode.NODE_TYPE_ELEMENT) {
      node = node.getParent();
    }
    if (table.isEditing() && node != element) {
      table.getCellEditor().cancelCellEditing();
    }
    element = (AuthorElement) node;
    if (!table.isEditing()) {
      showAttributes();
    }
  }

  /**
   * Fills the table with the attributes of the element shown.
   */
  private void showAttributes() {
    model.setRowCount(0);
    title.setText(element != null ? element.getName() : " ");
    if (element != null) {
      for (int i = 0; i < element.getAttributesCount(); i++) {
        String name = element.getAttributeAtIndex(i);
        AttrValue value = element.getAttribute(name);
        model.addRow(new Object[] {name, value != null ? value.getValue() : ""});
      }
    }
  }
}
