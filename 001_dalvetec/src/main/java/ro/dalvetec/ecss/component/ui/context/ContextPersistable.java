package ro.dalvetec.ecss.component.ui.context;

import java.awt.Dimension;
import java.awt.Point;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import ro.dalvetec.ecss.component.AuthorComponent3;
import ro.dalvetec.ecss.component.ErrorReporter;
import ro.dalvetec.ecss.component.ui.context.attributes.AttributeEntry;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.attributes.AuthorAttributesDisplayFilter;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.exml.editor.outline.components.ComponentRegistry;

/**
 * The contextual popups of the author components.
 */
public class ContextPersistable {

  /**
   * No instances.
   */
  private ContextPersistable() {
  }

  /**
   * Shows the popup that edits the attributes of an element: a table of the attributes the
   * element has and those its schema declares, whose values are edited in place. A value set is
   * written to the element through the document controller, an emptied value removes the
   * attribute.
   */
  public static class ContextMenuFactory {
    /** The single instance. */
    private static final ContextMenuFactory INSTANCE = new ContextMenuFactory();

    /**
     * @return The single instance.
     */
    public static ContextMenuFactory getInstance() {
      return INSTANCE;
    }

    /**
     * Shows the attributes popup of an element, under a screen location.
     *
     * @param invoker The component the popup is shown for.
     * @param controller Changes the attributes of the element.
     * @param undoController Groups the change of a value in one undoable edit.
     * @param errorReporter Receives the problems of the changes.
     * @param authorComponent Gives the content completion handler, whose schema declares the
     * attributes.
     * @param componentRegistry The document type of the document.
     * @param displayFilter The filter of the attributes shown.
     * @param document The document of the element.
     * @param attributeToEdit The name of the attribute whose value is edited first, or
     * <code>null</code>.
     * @param element The element.
     * @param x The screen X of the location.
     * @param y The screen Y of the location.
     * @param height The height of the location: the popup shows under it.
     * @return The popup shown.
     */
    public JPopupMenu showContextMenu(JComponent invoker, AuthorDocumentController controller,
        AuthorDocumentController undoController, ErrorReporter errorReporter,
        AuthorComponent3 authorComponent, ComponentRegistry componentRegistry,
        AuthorAttributesDisplayFilter displayFilter, AuthorDocumentImpl document,
        String attributeToEdit, ElementNode element, int x, int y, int height) {
      AttributesModel model = new AttributesModel(controller, undoController, errorReporter,
          element, authorComponent);
      JTable table = new JTable(model);
      table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
      JScrollPane scroll = new JScrollPane(table);
      scroll.setPreferredSize(new Dimension(360,
          Math.min(300, (model.getRowCount() + 2) * table.getRowHeight())));
      JPopupMenu popup = new JPopupMenu();
      popup.add(scroll);
      Point location = new Point(x, y + height);
      SwingUtilities.convertPointFromScreen(location, invoker);
      popup.show(invoker, location.x, location.y);
      int row = model.indexOf(attributeToEdit);
      if (row >= 0) {
        table.editCellAt(row, 1);
      }
      return popup;
    }
  }

  /**
   * The attributes of an element as a two-column table: name and value. The value is editable.
   */
  static class AttributesModel extends AbstractTableModel {
    /** Changes the attributes. */
    private final transient AuthorDocumentController controller;
    /** Groups each change in one undoable edit. */
    private final transient AuthorDocumentController undoController;
    /** Receives the problems. */
    private final transient ErrorReporter errorReporter;
    /** The element. */
    private final transient ElementNode element;
    /** Gives the schema information. */
    private final transient AuthorComponent3 authorComponent;
    /** The attributes shown. */
    private transient List<AttributeEntry> entries;

    /**
     * Constructor.
     */
    AttributesModel(AuthorDocumentController controller, AuthorDocumentController undoController,
        ErrorReporter errorReporter, ElementNode element, AuthorComponent3 authorComponent) {
      this.controller = controller;
      this.undoController = undoController;
      this.errorReporter = errorReporter;
      this.element = element;
      this.authorComponent = authorComponent;
      reload();
    }

    /**
     * Reads the attributes of the element again.
     */
    private void reload() {
      entries = AttributeEntry.getAttributeEntries(element,
          authorComponent != null ? authorComponent.getCCManager() : null, null, null);
    }

    /**
     * @return The row of the attribute, -1 when it is not shown.
     */
    int indexOf(String name) {
      for (int i = 0; name != null && i < entries.size(); i++) {
        if (name.equals(entries.get(i).getName())) {
          return i;
        }
      }
      return -1;
    }

    @Override
    public int getRowCount() {
      return entries.size();
    }

    @Override
    public int getColumnCount() {
      return 2;
    }

    @Override
    public String getColumnName(int column) {
      return column == 0 ? "Attribute" : "Value";
    }

    @Override
    public Object getValueAt(int row, int column) {
      AttributeEntry entry = entries.get(row);
      return column == 0 ? entry.getName() : entry.getValue();
    }

    @Override
    public boolean isCellEditable(int row, int column) {
      return column == 1;
    }

    /**
     * Sets the value of the attribute on the element; an empty value removes it.
     */
    @Override
    public void setValueAt(Object value, int row, int column) {
      String name = entries.get(row).getName();
      String text = value != null ? value.toString() : "";
      undoController.beginCompoundEdit();
      try {
        if (text.isEmpty()) {
          controller.removeAttribute(name, element);
        } else {
          controller.setAttribute(name, new AttrValue(text), element);
        }
      } catch (RuntimeException e) {
        errorReporter.reportError(e.getMessage());
      } finally {
        undoController.endCompoundEdit();
      }
      reload();
      fireTableDataChanged();
    }
  }
}
