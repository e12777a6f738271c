package ro.dalvetec.template;

import ro.dalvetec.find.filter.PatternListMatcher;

/**
 * The Class TemplateTreeNode.
 */
public class TemplateTreeNode implements TemplateNodeHolder {

  /** The parent. */
  private TemplateTreeNode parent;
  
  /** The category. */
  private TemplateCategory category;

  /**
   * Instantiates a new template tree node.
   *
   * @param parent the parent
   * @param category the category
   */
  public TemplateTreeNode(TemplateTreeNode parent, TemplateCategory category) {
    this.parent = parent;
    this.category = category;
  }

  /**
   * @see ro.dalvetec.template.TemplateNodeHolder#getParent()
   */
  @Override
  public TemplateTreeNode getParent() {
    return parent;
  }

  /**
   * Gets the category.
   *
   * @return the category
   */
  public TemplateCategory getCategory() {
    return category;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(Object obj) {
    // Equal to a node holding an equal category or to an equal TemplateCategory itself. Any other
    // argument makes the category be compared with null.
    TemplateCategory obj2 = null;
    if (obj instanceof TemplateTreeNode) {
      obj2 = ((TemplateTreeNode)obj).getCategory();
    } else if (obj instanceof TemplateCategory) {
      obj2 = (TemplateCategory)obj;
    }
    return category.equals(obj2);
  }
  
  /**
   * A null filter matches everything. A hidden category is never matched by its name, only through
   * its templates.
   */
  public boolean matches(PatternListMatcher filter) {
      if (filter == null) {
    	  return true;
      }
      boolean result = false;
      if (category.isVisible()) {
    	  result = filter.matches(category.getName());
    	  // test category name only
    	  filter.reset();
      }
      // The filter was reset above, so it is reused fresh for the templates.
      return result || !category.getTemplatesMatching(filter).isEmpty();
  }
  
  /**
 * {@inheritDoc}
 */
@Override
  public String toString() {
	  return category.toString();
  }
}
