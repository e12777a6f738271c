package ro.dalvetec.exml.project;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultTreeCellEditor;

/**
 * The project tree cell editor: edits a node in place, drawn by the tree's renderer.
 */
public class ProjectTreeCellEditor extends DefaultTreeCellEditor {
  /** The project tree. */
  private ProjectTree projectTree;
  /** The rend. */
  private ProjectTreeCellRenderer rend;
  /** Whether an interrupted edit commits the new name (true once an edit has started). */
  private boolean stopCellEditingInvoked;

  /**
   * Constructor.
   * @param projectTree The project tree.
   * @param rend The rend.
   */
  public ProjectTreeCellEditor(ProjectTree projectTree, ProjectTreeCellRenderer rend) {
    super(projectTree, rend);
    this.projectTree = projectTree;
    this.rend = rend;
  }

  /**
   * The editor of a node holds its name as the tree shows it (the name of its file or folder).
   */
  @Override
  public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected,
      boolean expanded, boolean leaf, int row) {
    Component component = super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
    if (editingComponent instanceof JTextComponent) {
      ((JTextComponent) editingComponent).setText(projectTree.getNodeText(value));
    }
    return component;
  }

  /**
   * Told by the tree once editing a node (a rename) has started: an interrupted edit (the tree
   * loses the focus, another node is selected) now commits the new name, and the name without its
   * extension is selected, ready to be typed over.
   */
  public void onEditingStarted() {
    stopCellEditingInvoked = true;
    if (editingComponent instanceof JTextComponent) {
      JTextComponent field = (JTextComponent) editingComponent;
      String name = field.getText();
      int dot = name != null ? name.lastIndexOf('.') : -1;
      field.requestFocusInWindow();
      field.select(0, dot > 0 ? dot : (name != null ? name.length() : 0));
    }
  }

  /**
   * Is stop cell editing invoked.
   * @return The stop cell editing invoked.
   */
  public boolean isStopCellEditingInvoked() {
    return stopCellEditingInvoked;
  }
}
