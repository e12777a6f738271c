package ro.dalvetec.exml.editor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.tree.TreePath;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.exml.editor.newfile.FilterableTree;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.BooleanCondition;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.FilterField;
import ro.dalvetec.ui.tree.FilterTreeModel;

/**
 * Factory for {@link FilterField} instances that filter {@link FilterableTree} trees.
 */
public final class TreeFilterFieldFactory {

  /**
   * Translator.
   */
  private static final Translator translator = I18nSupport.getTranslator();

  /**
   * Constructor.
   */
  private TreeFilterFieldFactory() {
    // Not intended for instantiation.
  }

  /**
   * Creates a {@code FilterField} object for the given parameters.
   *
   * @param tree             The tree that is filtered by the field.
   * @param treeState        Stores the state of the tree.
   * @param inheritTreeColor Component whose background color is used by the filter field on macOS.
   * @return Filter field instance.
   */
  public static FilterField createFilterField(
          final FilterableTree tree, final EditorTreeState treeState, final Component inheritTreeColor) {
    Color bgColor = tree.getBackground();
    // On macOS the color comes from inheritTreeColor, which must then be non-null.
    if (PlatformDetector.isMacOS()) {
      bgColor = inheritTreeColor.getBackground();
    }
    FilterField filterField = new FilterField(bgColor, BooleanCondition.ALWAYS_TRUE, null) {
      @Override
      protected synchronized void applyFilter(String regEx) {
        tree.filter(regEx , false);
        // The selection is read after filtering, so the tree state reflects whether a selection
        // survived the new filter.
        final TreePath selectionPath = tree.getSelectionPath();
        treeState.setSelectionAvailable(selectionPath != null);
        // Scrolling is deferred to the Swing thread; the path captured above is used even if the
        // selection changes meanwhile.
        ClipboardUtil.runInSwingThread(new Runnable() {
          @Override
          public void run() {
            tree.scrollPathToVisible(selectionPath);
          }
        });
      }

      @Override
      protected void focusTree() {
        // The model must be a FilterTreeModel; an empty tree never takes focus, and the first row
        // is selected so keyboard navigation has a starting point.
        FilterTreeModel model = (FilterTreeModel) tree.getModel();
        if (!model.isEmpty()) {
          tree.requestFocus();
          if (tree.getSelectionPath() == null) {
            tree.setSelectionRow(0);
          }
        }
      }
    };

    filterField.getTextField().setToolTipText(translator.getString("Filter_field_wildcard_tooltip"));
    // The tree keeps a reference to its filter field.
    tree.setFilterField(filterField);
    return filterField;
  }
}
