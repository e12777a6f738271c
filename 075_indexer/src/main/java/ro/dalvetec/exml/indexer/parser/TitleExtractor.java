/*
 * Collects the text of title elements, matched case-insensitively, and stores it with collapsed
 * whitespace as the file's title when the document ends; text inside review spans is skipped by
 * the base class's capture check.
 */
package ro.dalvetec.exml.indexer.parser;

import java.util.Map;

import org.xml.sax.SAXException;

import ro.dalvetec.exml.indexer.utils.BlankRemover;
import ro.dalvetec.exml.indexer.utils.IndexedFileInfo;

class TitleExtractor extends ReviewAwareContentHandler {

    /**
     * @param fileInfo
     */
    public TitleExtractor(IndexedFileInfo fileInfo) {
        super(fileInfo);
    }

    @Override
    public void startElementInternal(String uri, String localName, String qName, Map<String, String> atts) {
        if (isTitle(qName)) {
            setCaptureText(true);
        }
    }

    private boolean isTitle(String qName) {
        return qName.equalsIgnoreCase("title");
    }

    @Override
    public void endElementInternal(String uri, String localName, String qName, Map<String, String> atts) {
        if (isTitle(qName)) {
            setCaptureText(false);
        }
    }

    @Override
    public void endDocument() throws SAXException {
        // Text from several title elements accumulates in one buffer, since it is never reset, and
        // an empty buffer still sets a title.
        fileInfo.setTitle(BlankRemover.rmWhiteSpace(buffer.toString()));
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (isCaptureText()) {
            buffer.append(ch, start, length);
        }
    }
}
