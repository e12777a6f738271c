package ro.dalvetec.options;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import ro.dalvetec.find.filter.PatternListMatcher;
import ro.dalvetec.find.filter.StringMatcher;
import ro.dalvetec.ui.tree.TreePathFilter;

/**
 * A filtered model of the options tree.
 */
public class FilteredOptionsTree extends OptionsTreeBase {    
    
  /**
   * The options filter.
   */
  private OptionsFilter optionsFilter;
  
  /**
   * Create the filtered options tree model.
   * @param optionsTreeModel The options tree model.
   * @param optionsFilter the options filter.
   */
  public FilteredOptionsTree(TreeModel optionsTreeModel, OptionsFilter optionsFilter) {    
    // The filter reads the constructor parameter rather than the field, because it is created
    // before the field is assigned.
    super(optionsTreeModel, new TreePathFilter() {
      @Override
      public boolean accept(TreePath tp, StringMatcher filter) {
        // A null path or a null matcher rejects the node.
        if (tp != null && filter != null) {
          // Filter it
          OptionPane node = (OptionPane) tp.getLastPathComponent();
          // Search in the project options only
          if (optionsFilter.isProjectOptionsOnly()) {
            boolean openPrjNode = true;
            // Open project node
            if (filter instanceof PatternListMatcher) {
              // A pattern matcher with no pattern text means no text filter; the expression test
              // is then skipped, and every project-level pane passes.
              openPrjNode = ((PatternListMatcher) filter).getPatternText() != null;  
            }
            
            // In project-only mode, a pane must also have its project level selected.
            return (!openPrjNode || node.containsExpression(filter)) && node.projectLevelIsSelected();
          } else {
            return node.containsExpression(filter);
          }
          
        }
        return false;
      }
    });
    this.optionsFilter = optionsFilter; 
  }
  
  @Override
  protected boolean isFiltered() {
    // Project-only mode counts as filtering even when there is no filter text.
    return super.isFiltered() || optionsFilter.isProjectOptionsOnly();
  }
  
}
