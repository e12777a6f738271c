/*
 * Turns the content of a text document into a DOM for the diff: load reads the document through a
 * reader, parses it with a parser from ParserCreator, strips the nodes that the diff settings mark
 * as ignored, and returns the parsed DOM. A parse failure and a bad location during removal both
 * come out as an IOException, each with its own message.
 */
package ro.dalvetec.diff.source;

import java.io.IOException;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.xml.sax.SAXException;

import ro.dalvetec.basic.io.DocumentReader;
import ro.dalvetec.basic.xml.dom.LocationDomParser;
import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.dom.DiffUtil;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.diff.factory.DiffTask;
import ro.dalvetec.xml.parser.ParserCreator;

/**
 * Diff source that parses the content of a text document into a DOM.
 */
public class ReaderDocumentSource implements DiffSource {
	private Document document;
	private String name;

	public ReaderDocumentSource(Document document, String name) {
		this.document = document;
		this.name = name;

	}

	@Override
	public org.w3c.dom.Document load(DiffInfo diffInfo, DiffTask diffTask) throws IOException, DiffException {
		LocationDomParser parser = ParserCreator.newLocationDomParserNoResolverForDiff();

		try {
			parser.parse(new DocumentReader(document), name);

			// This local shadows the text document field, so from here on document means the
			// parsed DOM.
			org.w3c.dom.Document document = parser.getDocument();

			// The node structure is built first, from the parsed DOM and the diff task, and is
			// passed to removeIgnoredNodes together with the diff settings.
			DiffUtil.removeIgnoredNodes(document, diffInfo, DiffUtil.buildNodeStructure(document, diffTask));

			return document;
		} catch (SAXException e) {
			throw new IOException("Cannot parse document. ", e);
		} catch (BadLocationException e) {
			throw new IOException("Cannot remove ignored nodes. ", e);
		}

	}

	@Override
	public String getName() {
		return name;
	}
}
