package ro.dalvetec.exml.indexer.parser;

import java.util.Map;

import org.xml.sax.SAXException;

import ro.dalvetec.exml.indexer.utils.BlankRemover;
import ro.dalvetec.exml.indexer.utils.IndexedFileInfo;

/**
 * @see <a href="http://www.w3.org/TR/html401/struct/global.html#edef-META">A
 *      short description of the document.</a>
 */
class PageInfoExtractor extends ReviewAwareContentHandler {

    /** The 'description' meta element */
    private String metaShortDesc = null;

    /**
     * @param fileInfo
     * */
    public PageInfoExtractor(IndexedFileInfo fileInfo) {
        super(fileInfo);
    }

    @Override
    public void startElementInternal(String uri, String localName, String qName, Map<String, String> atts) {
        if (isShortDescElem(qName, atts)) {
            setCaptureText(true);
            // Clearing the buffer on every matching start means only the last short-description
            // element's text is kept, and earlier ones are dropped.
            buffer.setLength(0);
        } else if (isShortDescMetaElem(qName, atts)) {
            // A later description meta replaces an earlier one, and a meta without a content
            // attribute resets the value to null.
            metaShortDesc = atts.get("content");
        }
    }

    @Override
    public void endElementInternal(String uri, String localName, String qName, Map<String, String> atts) {
        if (isShortDescElem(qName, atts)) {
            setCaptureText(false);
        }
    }

    /**
     * Check if it's an HTML p, div or span element with
     * class="shortdesc | summary".
     * 
     * @param qName NodeName of the element.
     * @param atts Map with the element attributes.
     * @return true if it's an element containing a short description.
     */
    boolean isShortDescElem(String qName, Map<String, String> atts) {
        boolean shortDesc = false;

        // Tag names match case-insensitively, but the class attribute must be exactly one of the
        // two values, so "shortdesc other" does not match.
        if (atts != null && (qName.equalsIgnoreCase("div") || qName.equalsIgnoreCase("p") || qName
                .equalsIgnoreCase("span"))) {
            String classAttr = atts.get("class");
            if (classAttr != null) {
                shortDesc = classAttr.equalsIgnoreCase("shortdesc") || classAttr.equalsIgnoreCase("summary");
            }
        }
        return shortDesc;
    }

    /**
     * @see <a href="http://www.w3.org/TR/html401/struct/global.html#edef-META">A
     *      short description of the document.</a>
     * @param qName The name of the element.
     * @param atts The attributes of the element.
     * @return true if it's at 'meta' element with the name="description".
     */
    boolean isShortDescMetaElem(String qName, Map<String, String> atts) {
        boolean shortDesc = false;

        if (atts != null && qName.equalsIgnoreCase("meta")) {
            String nameAttr = atts.get("name");
            if (nameAttr != null) {
                shortDesc = nameAttr.equalsIgnoreCase("description");
            }
        }
        return shortDesc;
    }

    @Override
    public void endDocument() throws SAXException {
        String shortDesc = buffer.toString().trim();
        // Element text wins, and the meta content is used only when the captured text is empty
        // after trimming.
        if (shortDesc.isEmpty() && metaShortDesc != null) {
            shortDesc = metaShortDesc.trim();
        }
        shortDesc = BlankRemover.rmWhiteSpace(shortDesc);
        // A blank result leaves the file info untouched instead of storing an empty description.
        if (!shortDesc.isEmpty()) {
            fileInfo.setShortdesc(shortDesc);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // isCaptureText is false inside review spans, so inserted, deleted and comment text never
        // reaches the description.
        if (isCaptureText()) {
            buffer.append(ch, start, length);
        }
    }

}
