package ro.dalvetec.exml.sax;

import java.io.IOException;
import java.io.Reader;
import java.util.List;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import ro.dalvetec.basic.xml.parser.lexer.XMLLexer;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.doctree.TreeDocument;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;

/**
 * Utility class used to load documents and return the document tree model.
 */
public class DocumentLoader {

	/**
	 * Parses a SAX source into a document tree model.
	 * 
	 * @param source The source to be parsed
	 * @return The corresponding model of the parsed source
	 * @throws IOException
	 * @throws SAXException
	 * @throws ErrorListException If the document contains errors.
	 */
	private static TreeDocument parseSource(InputSource source) throws IOException, SAXException, ErrorListException {
		// Create the lexer.
		XMLLexer lexer = new XMLLexer();
		List<DocumentPositionedInfo> problems = null;
		// Create the tree generator.
		DocumentTreeBuilder xmlSyntaxAnalyzer = new DocumentTreeBuilder();
		// One builder receives the content, lexical and error events, so the tree and the problem
		// list both come from the same object.
		lexer.setContentHandler(xmlSyntaxAnalyzer);
		lexer.setProperty("http://xml.org/sax/properties/lexical-handler", xmlSyntaxAnalyzer);
		lexer.setErrorHandler(xmlSyntaxAnalyzer);
		
    try {
      // If parsing stops with a SAXException, the exception is not rethrown. The problems recorded
      // by the builder up to that point decide the result instead.
      lexer.parse(source);
			problems = xmlSyntaxAnalyzer.getProblems();
		} catch (SAXException ex) {
      problems = xmlSyntaxAnalyzer.getProblems();
		}
		// Any recorded problem, a warning included, rejects the document. A tree is returned only
		// when the parse reported nothing.
		if (problems.size() > 0) {
			throw new ErrorListException(problems);
		}

		return xmlSyntaxAnalyzer.getDocument();
	}

	/**
	 * Parses a XML text into a document tree model.
	 * 
	 * @param contentReader The content reader.
	 * @param url The document URL.
	 * @return The document tree model.
	 * @throws IOException
	 * @throws SAXException
	 * @throws ErrorListException If the document contains errors.
	 */
	public static TreeDocument parse(Reader contentReader, String url) throws IOException, SAXException, ErrorListException {
		InputSource is = new InputSource(contentReader);
		// The system ID is what the builder copies into each problem, so reported problems point
		// at this URL.
		is.setSystemId(url);
		return parseSource(is);
	}
}
