package ro.dalvetec.exml.indexer.parser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.dalvetec.exml.indexer.utils.IndexedFileInfo;

/**
 * An abstract {@link org.xml.sax.ContentHandler} that is review aware.
 * 
 * Text nodes not in review.
 * 
 */
public abstract class ReviewAwareContentHandler extends DefaultHandler {
    /** Stack of current element attributes */
    private Stack<Map<String, String>> attrsStack = new Stack<Map<String, String>>();
    
    /** The level of nested review elements. */
    private int reviewElementsLevel = 0;

    /** True if the text parsed is to be added to the buffer */
    private boolean captureText = false;

    /** Buffer that contains the current string being build */
    protected final StringBuilder buffer = new StringBuilder();

    /** Indexed file info */
    protected final IndexedFileInfo fileInfo;


    /**
     * @param fileInfo The information that must be updated during parsing.
     */
    public ReviewAwareContentHandler(IndexedFileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    /**
     * The internal implementation of the start element.
     * 
     * @param uri The namespace URI.
     * @param localName The local name.
     * @param qName The element NodeName.
     * @param atts The element attributes.
     */
    protected abstract void startElementInternal(String uri, String localName, String qName, Map<String,String> atts);

    /**
     * The internal implementation of the end element.
     * 
     * @param uri The namespace URI.
     * @param localName The local name.
     * @param qName The element NodeName.
     * @param atts The element attributes.
     */
    protected abstract void endElementInternal(String uri, String localName, String qName, Map<String,String> atts);

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        Map<String, String> attributesMap = getAttributesMap(attributes);
        // SAX gives endElement no attributes, so each map is kept until the matching end tag for
        // the review check and endElementInternal.
        attrsStack.push(attributesMap);
        if (isReviewElem(qName, attributesMap)) {
            // A counter rather than a flag, so nested review spans allow capture again only once
            // the outermost one closes.
            reviewElementsLevel ++;
        }
        startElementInternal(uri, localName, qName, attributesMap);
    }

    @Override
    public final void endElement(String uri, String localName, String qName) throws SAXException {
        Map<String, String> attributes = attrsStack.pop();
        boolean isCommElem = isReviewElem(qName, attributes);
        if (isCommElem) {
            reviewElementsLevel --;
        }
        // The level is already decremented here, so a subclass sees the state after leaving a
        // review span.
        endElementInternal(uri, localName, qName, attributes);
    }

    /**
     * @return A Map containing all attributes from parsing.
     * */
    private Map<String, String> getAttributesMap(Attributes attributes) {
        // Elements without attributes share an immutable empty map, so subclasses must not write
        // to atts.
        Map<String, String> attrsMap = Collections.<String, String>emptyMap();
        if (attributes != null) {
            int length = attributes.getLength();
            if (length > 0) {
                attrsMap = new HashMap<String, String>(length);
                for (int i = 0; i < length; i++) {
                    // Keys are qualified names, so a prefixed attribute is looked up as
                    // "prefix:name".
                    attrsMap.put(attributes.getQName(i), attributes.getValue(i));
                }
            }
        }
        return attrsMap;
    }

    /**
     * Check if the element is a review marker
     * @param qName The name of the current element.
     * @param attributes The attributes. 
     * @return True if the element is a review one.
     */
    public boolean isReviewElem(String qName, Map<String, String> attributes) {
        boolean review = false;
        // Unlike the subclasses' checks, tag and class match case-sensitively, and the class must
        // be exactly one value: "SPAN" or "oxy-insert x" is not a review marker.
        if ("span".equals(qName)) {
            String classAttr = attributes.get("class");
            if (classAttr != null && (classAttr.equals("oxy-comment") || classAttr.equals("oxy-delete") || classAttr.equals("oxy-insert"))) {
                review = true;
            }
        }
        return review;
    }

    /**
     * Check if the text parsed will be added to the buffer.
     * @return True if the text is added to the buffer.
     */
    public boolean isCaptureText() {
        // Capture needs both the subclass request and no open review span, e.g. a title inside one
        // oxy-delete span has level 1 and is skipped.
        return captureText && reviewElementsLevel == 0;
    }

    /**
     * Set is the text parsed will be added to the buffer.
     * @param captureText false if the text parsed will be ignored. True otherwise.
     */
    public void setCaptureText(boolean captureText) {
        this.captureText = captureText;
    }
}
