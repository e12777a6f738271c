package ro.dalvetec.diff.source;

import java.io.IOException;

import org.w3c.dom.Document;

import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.diff.factory.DiffTask;

/**
 * A source of a document to be compared.
 */
public interface DiffSource {

	/**
	 * Load the document.
	 * 
	 * @param diffInfo The diff info.
	 * @param diffTask The diff task.
	 * 
	 * @return The loaded document.
	 * 
	 * @throws IOException
	 * @throws DiffException
	 */
	public Document load(DiffInfo diffInfo, DiffTask diffTask) throws IOException, DiffException;

	/**
	 * Name given at construction; both shown implementations return it unchanged, and
	 * ReaderDocumentSource also passes it to the parser.
	 */
	public String getName();

}
