package ro.dalvetec.template;

/**
 * The Interface TemplateNodeHolder.
 */
public interface TemplateNodeHolder {
  
  /**
   * Gets the parent.
   *
   * @return the parent
   */
	public TemplateTreeNode getParent();
}
