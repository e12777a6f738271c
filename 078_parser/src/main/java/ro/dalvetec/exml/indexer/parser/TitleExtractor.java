/*
 * Gathers the text of a title element found inside a head element during SAX parsing, then at
 * document end passes it through BlankRemover, stores it as the file's title and, when a keywords
 * repository was supplied, adds it there too. The head flag limits which title tags count, and the
 * inherited capture switch decides which characters reach the buffer.
 */
package ro.dalvetec.exml.indexer.parser;

import java.util.Map;

import org.xml.sax.SAXException;

import ro.dalvetec.exml.indexer.keywords.IKeywordsRepository;
import ro.dalvetec.exml.indexer.utils.BlankRemover;
import ro.dalvetec.exml.indexer.utils.IndexedFileInfo;

class TitleExtractor extends ReviewAwareContentHandler {

	private IKeywordsRepository keywordsRepository;

	/**
	 * Set when head opens and cleared when it closes, so a title outside head is ignored; tag
	 * names are matched case-insensitively.
	 */
	private boolean isInsideHeadElement;

	public TitleExtractor(IndexedFileInfo fileInfo,
			IKeywordsRepository keywordsRepository) {
		super(fileInfo);
		this.keywordsRepository = keywordsRepository;
	}

	@Override
	public void startElementInternal(String uri, String localName,
			String qName, Map<String, String> atts) {
		if (qName.equalsIgnoreCase("head")) {
			this.isInsideHeadElement = true;
		}

		if (isTitle(qName)) {
			setCaptureText(true);
		}
	}

	private boolean isTitle(String qName) {
		return isInsideHeadElement && qName.equalsIgnoreCase("title");
	}

	@Override
	public void endElementInternal(String uri, String localName, String qName,
			Map<String, String> atts) {
		if (qName.equalsIgnoreCase("head")) {
			this.isInsideHeadElement = false;
		}

		if (isTitle(qName)) {
			setCaptureText(false);
		}
	}

	@Override
	public void endDocument() throws SAXException {
		String title = BlankRemover
				.rmWhiteSpace(this.buffer.toString());
		fileInfo.setTitle(title);

		// The repository may be null, in which case only the file info receives the title.
		if (this.keywordsRepository != null) {
			this.keywordsRepository.addTopicTitle(title);
		}
	}

	@Override
	public void characters(char ch[], int start, int length)
			throws SAXException {
		// Characters outside a head title are dropped; text from several head titles would be
		// joined in one buffer.
		if (isCaptureText()) {
			this.buffer.append(ch, start, length);
		}
	}
}
