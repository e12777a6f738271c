/*
 * Shows template categories and templates in a tree that a filter field narrows down. For each
 * template path the filter builds a search string from the template name, usually its extension,
 * and the names of user categories above it, then matches that string against the pattern. After
 * filtering, filter() keeps the old selection when asked and still found; otherwise it selects the
 * best template from findMatchingTemplate. findPath then turns that node into a root-to-node path
 * by depth-first search. Children are listed leaves first.
 */
package ro.dalvetec.exml.editor.newfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import ro.dalvetec.exml.editor.EditorTemplate;
import ro.dalvetec.find.filter.PatternListMatcher;
import ro.dalvetec.find.filter.StringMatcher;
import ro.dalvetec.template.TemplateCategory;
import ro.dalvetec.ui.FilterField;
import ro.dalvetec.ui.tree.FilterTree;
import ro.dalvetec.ui.tree.TreePathFilter;

/**
 * A tree with templates and categories.
 * 
 * 
 */
public class TemplateTree extends FilterTree implements FilterableTree {

  /**
   * File matcher.
   */
  private static final TreePathFilter FILE_MATCHER =
      new TreePathFilter() {
        @Override
        public boolean accept(TreePath path, StringMatcher matcher) {
          // Builds the text the pattern is matched against; only paths whose parent is a category
          // that accepts filtering can pass, and all other paths are rejected.
          StringBuilder matched = new StringBuilder();
          boolean accepted = false;
          TreePath parentPath = path.getParentPath();
          Object obj = parentPath.getLastPathComponent();
          if (obj instanceof TemplateCategory) {
            TemplateCategory category = (TemplateCategory) obj;
            if (category.acceptsFiltering()) {
              TemplateCategory currentCategory = category;
              Object component = null;
              //remember path, the root is not included
              TreePath pp;
              // Walks from the leaf up to the root, leaving the root out; the template is met
              // first, while currentCategory is still its direct parent. Example: root/My (a user
              // category)/topic with extension dita gives "topic.dita My ".
              while ((pp = path.getParentPath()) != null) {
                component = path.getLastPathComponent();
                if (component instanceof TemplateCategory) {
                  currentCategory = (TemplateCategory) component;
                  //only user categories contribute their name
                  if (currentCategory.isUserCategory()) {
                    matched.append(currentCategory.getName()).append(' ');
                  }
                } else if (component instanceof EditorTemplate) {
                  EditorTemplate template = (EditorTemplate) component;
                  matched.append(template.getName());
                  // Under the top-level Popular category, or directly in the Recently_used
                  // category, only the bare name joins the text, without the extension.
                  if(!isInPopularCategory(parentPath) && !"Recently_used".equals(currentCategory.getId())) {
                    matched.append('.').append(template.getExtension());
                  }
                  matched.append(' ');
                }
                path = pp;
              }
              
              accepted = matcher.matches(matched.toString());
              //reset cache for the pattern from filter
              ((PatternListMatcher)matcher).reset();
            }
          }
          return accepted;
        }

        /**
         * Check if the template is in a popular category.
         * 
         * @param parentPath Parent path.
         * 
         * @return <code>true</code> if the template is in a popular category.
         */
        private boolean isInPopularCategory(TreePath parentPath) {
          boolean popular = false;
          // Component 1 is the top-level category just under the root.
          if (parentPath.getPathCount() > 0) {
            Object populars = parentPath.getPathComponent(1);
            if (populars instanceof TemplateCategory) {
              popular = "Popular".equals(((TemplateCategory) populars).getId());
            }
          }
          return popular;
        }
      };

  /**
   * Constructor.
   *
   * @param model Tree model.
   */
  public TemplateTree(TreeModel model) {
    super(model,  FILE_MATCHER, true, true);
  }

  /**
   * The filter field that filters the tree.
   */
  private FilterField filterField;

  /**
   * @see ro.dalvetec.exml.editor.newfile.FilterableTree#setFilterField(ro.dalvetec.ui.FilterField)
   */
  @Override
  public void setFilterField(FilterField filterField) {
    this.filterField = filterField;
  }

  /**
   * @return The filter field that filters the tree, <code>null</code> before it is set.
   */
  public FilterField getFilterField() {
    return filterField;
  }

  /**
   * Filters the templates and selects the template that matches best.
   *
   * @see ro.dalvetec.exml.editor.newfile.FilterableTree#filter(java.lang.String, boolean)
   */
  @Override
  public void filter(String filter, boolean keepSelection) {
    // The selected node is remembered before the filter text changes and is then searched for
    // again, since its old path may no longer apply.
    Object selected = getSelectionPath() != null ? getSelectionPath().getLastPathComponent() : null;
    setFilterText(filter);
    TreePath path = keepSelection && selected != null ? findPath(selected) : null;
    if (path == null) {
      Object match = findMatchingTemplate();
      path = match != null ? findPath(match) : null;
    }
    // A null path clears the selection.
    setSelectionPath(path);
  }
  
  
  @Override
  protected StringMatcher createMatcher() {
    return new PatternListMatcher(filterText,
        true, isCaseSensitive(), isWildcardMatching());
  }
  
  /**
   * Get a matching template if possible, if not - any category.
   * 
   * @return a matching template if possible, if not - any category.
   */
  public Object findMatchingTemplate() {
    Object foundCategory = null;
    StringMatcher matcher = createMatcher();
    boolean matchedCategoryFound = false;
    // An exact match on the name or extension ends the search at once; otherwise the first
    // template the matcher accepts is kept, while later templates are still checked for an exact
    // match.
    Iterator<?> it = visibleNodes.iterator();
    loop:while(it.hasNext()) {
      Object obj = it.next();
      if(obj instanceof EditorTemplate){
        EditorTemplate template = (EditorTemplate)obj;
        String name = template.getName();
        String extension = template.getExtension();
        String dbName = '.' + extension;
        String fullName = name + dbName;
        //strip ending spaces
        filterText = filterText.trim();
        // Spaces just before the first dot are dropped, so "topic .dita" becomes "topic.dita" and
        // equals the full name of a template named topic with extension dita.
        int dot = filterText.indexOf('.');
        if(dot != -1) {
          //remove spaces from before the dot if there are any
          StringBuilder filter = new StringBuilder();
          filter.append(filterText.substring(0, dot).trim()).append('.').append(filterText.substring(dot + 1));
          filterText = filter.toString();
        }
        // Compares, ignoring case, with the name, the extension, the extension with a leading dot,
        // and name.extension; "DITA", ".dita" and "Topic.dita" all match topic.dita.
        if(filterText.equalsIgnoreCase(name)
            || filterText.equalsIgnoreCase(extension)
            || filterText.equalsIgnoreCase(dbName)
            || filterText.equalsIgnoreCase(fullName) ) { 
          foundCategory = obj;
          break loop;
        } else if((matcher.matches(name)||matcher.matches(extension)) && !matchedCategoryFound) {
          foundCategory = obj;
          matchedCategoryFound = true;
        }
      }
    }
    //fall back to the default selection
    if (foundCategory == null) {
      // No template matched, so the tree's default selection is used.
      foundCategory = getDefaultSelection();
    } 
    return foundCategory;
  }
  
  @Override
  public TreePath findPath(Object nodeToSelect) {
    List<Object> path = new ArrayList<Object>();
    collectPathTo(
        getRoot(), 
        path, 
        nodeToSelect);
    // Returns null when the node cannot be reached from the root.
    return path.isEmpty()
        ? null 
        : new TreePath(
            path.toArray());
  }

  /**
   * Gets the children of a node, leaves first.
   */
  @Override
  protected List<Object> getSortedChildren(Object parent) {
    // Leaves keep their model order and come before the non-leaf children, which also keep theirs.
    int nrChildren = getSourceModel().getChildCount(parent);
    List<Object> result = null;
    if (nrChildren == 0) {
      result = Collections.emptyList();
    } else {
      result = new ArrayList<Object>(nrChildren);
      List<Object> nonLeaves = new ArrayList<Object>();
      for (int i = 0; i < nrChildren; i++) {
        Object childAt = getSourceModel().getChild(parent, i);
        if (getSourceModel().isLeaf(childAt)) {
          result.add(childAt);
        } else {
          nonLeaves.add(childAt);
        }
      }
      result.addAll(nonLeaves);
    }
    return result;
  }
  
  private boolean collectPathTo(Object from, List<Object> path, Object nodeToSelect) {
    boolean found = false;
    // Nodes are compared with equals, and the first hit in depth-first child order wins.
    if(from.equals(nodeToSelect)){
      path.add(from);
      found = true;
    } else {
      int nrOfChildren = getChildCount(from);
      for(int i = 0; i < nrOfChildren; i++){
        found = collectPathTo(
            getChild(from, i),
            path,
            nodeToSelect);
        if(found){
          // Ancestors are inserted at the front as the recursion unwinds, so root/A/t yields [t],
          // then [A, t], then [root, A, t].
          path.add(0, from);
          break;
        }
      }
    }
    return found;
  }
}
