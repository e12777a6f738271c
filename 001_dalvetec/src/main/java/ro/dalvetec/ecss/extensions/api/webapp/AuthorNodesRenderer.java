package ro.dalvetec.ecss.extensions.api.webapp;

import java.io.IOException;

import javax.swing.text.BadLocationException;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * A Renderer of {@link AuthorDocumentModel}.
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public interface AuthorNodesRenderer {
	/**
	 * Render the entire document (Content, Markers and Sentinels).
	 * 
	 * @throws IOException
	 * @throws BadLocationException
	 */
	public void render() throws BadLocationException, IOException;


	/**
	 * Render the Node (Content, inner markers and sentinels).
	 * 
	 * @param node
	 *            the node to render
	 * @throws BadLocationException 
	 * @throws IOException If the writing of the individual nodes fails.
	 */
	public void renderNode(AuthorNode node) throws BadLocationException, IOException;
	
	
	/**
	 * Get the type of content for the rendered output. 
	 */
	public String getRenderedContentType();
}
