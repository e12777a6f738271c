package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeModelListener;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import ro.dalvetec.exml.editor.EditorTemplate;
import ro.dalvetec.exml.editor.EditorTreeState;
import ro.dalvetec.exml.editor.TreeFilterFieldFactory;
import ro.dalvetec.exml.editor.newfile.NewFileDialog;
import ro.dalvetec.exml.editor.newfile.TemplateTree;
import ro.dalvetec.template.TemplateCategory;
import ro.dalvetec.template.TemplateManagerImpl;
import ro.dalvetec.ui.FilterField;

/**
 * The template chooser of the maps manager's template dialog: a filter field above the tree of the
 * template categories and their templates. A double click on a template clicks the dialog's OK
 * button.
 */
@SuppressWarnings("serial")
public class TemplateChooserPanel extends JPanel {

  /**
   * The root of the tree (not shown).
   */
  private final Object root = new Object();

  /**
   * The categories shown.
   */
  private List<TemplateCategory> categories = Collections.emptyList();

  /**
   * The kind of templates shown (see {@link TemplateManagerImpl#getTemplateCategories(int)}).
   */
  private int templateType;

  /**
   * The tree of the templates.
   */
  private final TemplatesTree tree = new TemplatesTree(new CategoriesModel());

  /**
   * The panel of the filter field.
   */
  private final FilterPanel filterPanel;

  /**
   * Constructor.
   *
   * @param panelId The key of the page, <code>null</code> in a dialog of its own.
   * @param customizePanelId The key of the customization page, <code>null</code> for none.
   * @param treeState The dialog that holds the panel.
   */
  public TemplateChooserPanel(String panelId, String customizePanelId, final EditorTreeState treeState) {
    super(new BorderLayout(0, 5));
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    FilterField filterField = TreeFilterFieldFactory.createFilterField(tree, treeState, this);
    filterPanel = new FilterPanel(filterField);
    add(filterPanel, BorderLayout.NORTH);
    add(tree, BorderLayout.CENTER);
    tree.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && getSelectedTemplate() != null) {
          treeState.clickOkButton();
        }
      }
    });
  }

  /**
   * @param templateType The kind of templates to show.
   * @return The panel in a scroll pane, to add to the dialog.
   */
  public Component createScrollWrapper(int templateType) {
    this.templateType = templateType;
    return new JScrollPane(this);
  }

  /**
   * Loads the templates.
   */
  public void init() {
    categories = TemplateManagerImpl.getInstance().getTemplateCategories(templateType);
    tree.refresh();
  }

  /**
   * Loads the templates again, keeping the selected template when it is still there.
   *
   * @param defaultRow The row selected when the selected template is gone.
   * @param source Where the new files are created from.
   */
  public void refreshTemplates(int defaultRow, NewFileDialog.CreationSource source) {
    EditorTemplate selected = getSelectedTemplate();
    init();
    TreePath path = selected != null ? tree.findPath(selected) : null;
    if (path != null) {
      tree.setSelectionPath(path);
    } else if (defaultRow < tree.getRowCount()) {
      tree.setSelectionRow(defaultRow);
    }
  }

  /**
   * @return The panel of the filter field.
   */
  public FilterPanel getFilterPanel() {
    return filterPanel;
  }

  /**
   * @return The selected template, <code>null</code> when a category or nothing is selected.
   */
  public EditorTemplate getSelectedTemplate() {
    TreePath path = tree.getSelectionPath();
    return path != null && path.getLastPathComponent() instanceof EditorTemplate
        ? (EditorTemplate) path.getLastPathComponent() : null;
  }

  /**
   * @return The tree of the templates.
   */
  public TemplatesTree getTemplatesTree() {
    return tree;
  }

  /**
   * The tree of the templates, which selects a template.
   */
  public static class TemplatesTree extends TemplateTree {

    /**
     * Constructor.
     *
     * @param model The categories and their templates.
     */
    TemplatesTree(TreeModel model) {
      super(model);
    }

    /**
     * Selects a template and shows it.
     *
     * @param template The template; <code>null</code> or one not shown leaves the selection.
     */
    public void selectTemplate(EditorTemplate template) {
      TreePath path = template != null ? findPath(template) : null;
      if (path != null) {
        setSelectionPath(path);
        scrollPathToVisible(path);
      }
    }
  }

  /**
   * The panel of the filter field.
   */
  public static class FilterPanel extends JPanel {

    /**
     * The filter field.
     */
    private final FilterField filterField;

    /**
     * Constructor.
     *
     * @param filterField The filter field.
     */
    FilterPanel(FilterField filterField) {
      super(new BorderLayout());
      this.filterField = filterField;
      add(filterField, BorderLayout.CENTER);
    }

    /**
     * @return The text field of the filter.
     */
    public JTextComponent getFilterField() {
      return filterField.getTextField();
    }
  }

  /**
   * The categories of templates, their sub-categories and templates.
   */
  private final class CategoriesModel implements TreeModel {

    /**
     * @param parent A node.
     * @return Its children: the categories under the root, the sub-categories and templates of a
     *         category.
     */
    private List<Object> children(Object parent) {
      List<Object> result = new ArrayList<>();
      if (parent == root) {
        result.addAll(categories);
      } else if (parent instanceof TemplateCategory) {
        TemplateCategory category = (TemplateCategory) parent;
        if (category.getChildren() != null) {
          result.addAll(category.getChildren());
        }
        if (category.getTemplates() != null) {
          result.addAll(category.getTemplates());
        }
      }
      return result;
    }

    @Override
    public Object getRoot() {
      return root;
    }

    @Override
    public Object getChild(Object parent, int index) {
      return children(parent).get(index);
    }

    @Override
    public int getChildCount(Object parent) {
      return children(parent).size();
    }

    @Override
    public boolean isLeaf(Object node) {
      return node instanceof EditorTemplate;
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
      // The templates are not edited in the tree.
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
      return children(parent).indexOf(child);
    }

    @Override
    public void addTreeModelListener(TreeModelListener l) {
      // The tree is refreshed when the templates are loaded again.
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
      // See addTreeModelListener.
    }
  }
}
