package ro.dalvetec.template;

import ro.dalvetec.exml.editor.EditorTemplate;

/**
 * The Class EditorTemplateNode.
 */
public class EditorTemplateNode implements TemplateNodeHolder {

	/** The parent. */
	private TemplateTreeNode parent;
	
	/** The template. */
	private EditorTemplate template;

	/**
	 * Instantiates a new editor template node.
	 *
	 * @param parent the parent
	 * @param template the template
	 */
	public EditorTemplateNode(TemplateTreeNode parent, EditorTemplate template) {
		this.parent = parent;
		this.template = template;
	}

	/**
	 * Gets the parent.
	 *
	 * @return the parent
	 */
	@Override
	public TemplateTreeNode getParent() {
		return parent;
	}

	/**
	 * Gets the template.
	 *
	 * @return the template
	 */
	public EditorTemplate getTemplate() {
		return template;
	}
	
	
	/**
	 * Equal to a node holding an equal template or to an equal EditorTemplate itself. Any other
	 * argument makes the template be compared with null.
	 */
	@Override
	public boolean equals(Object obj) {
		EditorTemplate obj2 = null;
		if (obj instanceof EditorTemplateNode) {
			obj2 = ((EditorTemplateNode)obj).template;
		} else if (obj instanceof EditorTemplate) {
			obj2 = (EditorTemplate)obj;
		}
		return template.equals(obj2);
	}
}
