package ro.dalvetec.ecss.extensions.api.webapp;

import java.io.IOException;

import javax.swing.text.BadLocationException;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.css.CssInspectorModel;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;

/**
 * Interface denoting an author document renderer in HTML. 
 * The renderer will output the document in an editable HTML format.
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public interface AuthorHTMLRenderer extends AuthorNodesRenderer {	
	
	/**
	 * The character that separates the node id from the tag name in the id attribute.
	 */
	public final static String TAG_NAME_DELIMITER = "!";
	
    /**
     * Generate the HTML for the document content, and insert sentinel tags. The generated content
     * will be placed in the writer provided at construction time.
	 * @throws IOException cannot write html code into file
     */
	@Deprecated
    public void renderContentAndSentinels() throws BadLocationException, IOException;
	
    /**
     * Generate the HTML for a part of the document content, and insert sentinel tags if required. 
     * The generated content will be placed in the writer provided at construction time.
     * 
	 * @param node the node
	 * @throws BadLocationException
	 * @throws IOException error while writing the html code into file
     */
	@Deprecated
    public void renderNodeContentAndSentinels(AuthorNode node) throws BadLocationException, IOException;	    
    
    /**
     * Return an object that can interpret this document's styles according to which
     * certain elements in the document can become more relevant than others.
     *
     * @param descriptorRoot
     * @return The interpreter or null if there is no declaration for this document.
     */
    public CssInspectorModel getResolvedStylesDescriptor(AuthorParentNode descriptorRoot);

}
