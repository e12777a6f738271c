package ro.dalvetec.exml.xmlrefactory.ui.editor;

/**
 * Interface for simple parameter editors.
 */
public interface ValueEditor extends ParameterEditor{
	
	/**
	 * Set the text of the value editor
	 * 
	 * @param text - the text.
	 */
	public void setText(String text);
	
	/**
	 * Get the text of the value editor
	 * 
	 * @return The text.
	 */
	public String getText();
	
	/**
	 * Get the value of the value editor.
	 * 
	 * @return The value.
	 */
	public Object getValue();
	
}
