package ro.dalvetec.document;

/**
 * This interface is necessary for refreshing the graphics assoiciated with some element in the document
 */
public interface Refreshable   {

	/**
	 * Repaint portion of document
	 */	
	public void refresh();
}
