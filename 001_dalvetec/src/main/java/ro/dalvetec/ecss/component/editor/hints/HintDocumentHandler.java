/*
 * SAX handler that reads a description document into id-keyed markup fragments plus a list of
 * linked stylesheet URLs. DescriptionCache.loadHints sets it as the content handler, parses, and
 * then reads getDescriptions and getLinks to build a hint set. Every div that has an id and sits
 * at nesting depth three is re-serialized as markup and stored under that id. The root element is
 * depth one, so a root, one child, then the div qualifies. startDocument creates fresh
 * collections, so results belong to the most recent parse.
 */
package ro.dalvetec.ecss.component.editor.hints;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.dalvetec.basic.xml.BasicXmlUtil;

/**
 * Parses HTML definition documents.
 */
public class HintDocumentHandler extends DefaultHandler {
  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(HintDocumentHandler.class.getName());

  public static final String DIV_ELEMENT = "div";

  private Map<String, String> descriptions;

  private Set<String> links;

  private String currentId;

  private boolean capturing;

  /**
   * Count of currently open elements. It is incremented before the depth test, so the root is at
   * depth one.
   */
  private int depth;

  /**
   * Reused for every description and cleared when a new qualifying div starts.
   */
  private StringBuilder buffer = new StringBuilder();

  private Locator locator;

  @Override
  public void startDocument() throws SAXException {
    descriptions = new HashMap<>();
    links      = new LinkedHashSet<>();
    depth      = 0;
    capturing  = false;
  }


  @Override
  public void setDocumentLocator(Locator locator) {
    this.locator = locator;
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
    // A link at any depth contributes its href, resolved against the document's system id. For
    // example, "s.css" in file:/d/h.html becomes file:/d/s.css. Empty or absent hrefs are ignored,
    // and the LinkedHashSet keeps first-seen order and drops duplicates.
    if ("link".equals(localName)) {
      String path = attributes.getValue("href");
      if (path != null && !path.equals("")) {
        try {
          URL url = new URL(new URL(locator.getSystemId()), path);
          links.add(url.toString());
        } catch (MalformedURLException ex) {
          logger.error(ex.getMessage(), ex);
        }
      }
    }

    depth++;
    // Found a description tag
    if (depth == 3 && DIV_ELEMENT.equals(localName)) {
      String name = attributes.getValue("id");
      if (name != null) {
        capturing = true;
        currentId = name;
        buffer.setLength(0);
      }
    }

    if (capturing) {
      buffer.append("<").append(localName);
      if (attributes.getLength() > 0) {
        for (int i = 0; i < attributes.getLength(); i++) {
          buffer.append(" ").append(attributes.getLocalName(i))
                .append("=\"")
                .append(attributes.getValue(i))
                .append("\"");
        }
      }
      buffer.append(">");
    }
  }

  @Override
  public void endElement(String uri, String localName, String qName) throws SAXException {
    // The end tag is appended before capture stops, so the div's own closing tag ends up in the
    // fragment.
    if (capturing) {
      buffer.append("</").append(localName).append(">");
    }

    // Records whether capture was active on entry. The fragment is therefore stored exactly when
    // the capturing div closes. A repeated id overwrites the earlier entry.
    boolean atDepth = capturing;
    if (depth == 3 && DIV_ELEMENT.equals(localName) && capturing) {
      capturing = false;
    }

    if (!capturing && atDepth) {
      descriptions.put(currentId, buffer.toString());
    }

    // Decremented last, so the depth test above still sees the closing div's own depth.
    depth--;
  }

  @Override
  public void characters(char[] ch, int start, int length) throws SAXException {
    // Text is copied with '<' and '&' escaped, so the stored fragment remains valid markup. One
    // text node may arrive in several calls, and each call is appended.
    if (capturing) {
       StringBuilder builder = new StringBuilder(length);
       for (int i = start; i < start + length; i++) {
         if (ch[i] != '<' && ch[i] != '&') {
           builder.append(ch[i]);
         } else {
           builder.append(BasicXmlUtil.escape(String.valueOf(ch[i])));
         }
       }
       buffer.append(builder);
    }
  }

  @Override
  public void skippedEntity(String name) throws SAXException {
    // Entities the parser did not expand are written back as entity references.
    if (capturing) {
      buffer.append("&").append(name).append(";");
    }
  }

  /**
   * Null before any document has been parsed, since the map is created in startDocument.
   */
  public Map<String, String> getDescriptions() {
    return descriptions;
  }

  public Set<String> getLinks() {
    return links;
  }
}
