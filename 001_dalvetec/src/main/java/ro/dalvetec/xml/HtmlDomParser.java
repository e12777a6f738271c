/*
 * Builds a Xerces DOM parser over a NekoHTML configuration, so input is read as HTML and built
 * into a DOM. Its own tag balancing is switched off, and events pass through a chain of filters
 * instead. Html5SourceBalancer comes first, then a purifier that escapes invalid characters and
 * repairs names with a stray colon. When the constructor flag is set, an ElementRemover built from
 * the bundled XHTML strict DTD comes last. All of this setup happens in the constructor, so each
 * instance has a fixed filter chain.
 */
package ro.dalvetec.xml;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xerces.util.XMLChar;
import org.apache.xerces.util.XMLStringBuffer;
import org.apache.xerces.xni.QName;
import org.apache.xerces.xni.XMLString;
import org.apache.xerces.xni.parser.XMLDocumentFilter;
import org.cyberneko.html.HTMLConfiguration;
import org.cyberneko.html.filters.ElementRemover;
import org.cyberneko.html.filters.Purifier;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

import ro.dalvetec.contentcompletion.xml.contentmodel.BaseContentModelNode;
import ro.dalvetec.contentcompletion.xml.contentmodel.ContentElementDefinition;
import ro.dalvetec.contentcompletion.xml.contentmodel.DtdStructureBuilder;
import ro.dalvetec.util.Resource;

/**
 * HTML parser that is able to parse the HTML tags, ignoring the case.
 *
 * @see org.cyberneko.html.HTMLConfiguration
 */
public class HtmlDomParser extends DOMParser {
  /**
   * Used only to log each remover rule at debug level.
   */
  private static final Logger logger = LoggerFactory.getLogger(HtmlDomParser.class.getName());
  /**
   * XHTML Stric DTD used for removing the elements which are not allowed by a strict parse.
   */
  private static final URL strictDtd = Resource.getResource("/builtin/xhtml1-strict.dtd");

  /**
   * Constructor.
   *
   * @param discardAugmentedAttrs  <code>true</code> to keep only the elements and attributes allowed by the XHTML strict DTD.
   */
  public HtmlDomParser(final boolean discardAugmentedAttrs) {
    super(new HTMLConfiguration());
    try {
      Html5SourceBalancer html5SourceBalancer = new Html5SourceBalancer();
      
      ElementRemover closingFilter = null;
      if (discardAugmentedAttrs) {
        // The remover is built only for discardAugmentedAttrs. Every element the strict DTD
        // defines is registered with the names of the attributes it declares (the only ones kept).
        // An element with no attributes is registered with an empty array.
        closingFilter = new ElementRemover();
        DtdStructureBuilder builder = new DtdStructureBuilder();
        builder.parse(strictDtd);
        Map<String, ContentElementDefinition> defs = builder.getElementDefinitions();
        // Copying into a TreeMap orders the definitions by element name, so rules are registered
        // and logged alphabetically.
        Map<String, ContentElementDefinition> sorted = new TreeMap<String, ContentElementDefinition>(defs);
        for (ContentElementDefinition def : sorted.values()) {
          List<BaseContentModelNode> content = def.getChildren();
          // The array is sized to the child count, so a definition with null children still gets a
          // zero-length array rather than null.
          String accepted[] = new String[content != null ? content.size() : 0];
          if (content != null) {
            content = new ArrayList<BaseContentModelNode>(content);
            int count = 0;
            for (BaseContentModelNode node : content) {
              // Each child node's name fills the next slot, so the array holds exactly
              // content.size() names with no gaps.
              accepted[count] = node.getName();
              count++;
            }
          }
          closingFilter.acceptElement(def.getName(), accepted);
          if (logger.isDebugEnabled()) {
            logger.debug("Filter rule: {} --- {}", def.getName(), Arrays.asList(accepted));
          }
        }
      }
      
      @SuppressWarnings("serial")
      Purifier p = new Purifier() {
        // The same buffer is reused for every text event, so each purifyText result is overwritten
        // by the next call.
        private final XMLStringBuffer buffer = new XMLStringBuffer();
        @Override
        protected String purifyName(final String name, boolean forElement) {
          final String newName = super.purifyName(name, forElement);
          if (newName == null) {
            return null;
          }
          if(newName.equals(name)) {
            return name;
          }
          return newName;
        }

        // Replaces invalid characters by their backslashed representation (\\uFFFF)
        protected XMLString purifyText(XMLString text) {
          // Resetting the length empties the shared buffer before this text is copied in.
          buffer.length = 0;
          for (int i = 0; i < text.length; ++i) {
              char c = text.ch[text.offset + i];
              // if technical or internal character...
              if (XMLChar.isInvalid(c)) {
                  boolean skip = false;
                  // is it a surrogate?
                  if (i < text.length - 1) {
                      char c2 = text.ch[text.offset + i + 1];
                      // A high surrogate alone counts as invalid, so a valid high/low pair is
                      // copied unchanged and i skips past the low half.
                      if (XMLChar.isHighSurrogate(c) && XMLChar.isLowSurrogate(c2)) {
                          int sc = XMLChar.supplemental(c, c2);
                          if (XMLChar.isValid(sc)) {
                              skip = true;
                              buffer.append(c);
                              buffer.append(c2);
                              ++i;
                          }
                      }
                  }
                  // escape character
                  if (!skip) {
                    // Any other invalid character, including a lone surrogate or one at the end of
                    // the text, becomes a backslash, a "u" and its hex code padded by toHexString
                    // to four digits.
                    buffer.append("\\u" + toHexString(c, 4));
                  }
              }
              // valid character...
              else {
                  buffer.append(c);
              }
          }
          return buffer;
        }

        @Override
        protected QName purifyQName(QName element) {
          if(element != null) {
            boolean removePrefix = false;
            String rawname = element.rawname;
            if(rawname != null && !rawname.isEmpty()) {
              // Names are trimmed before the colon test, so " :p " is treated like ":p" and ends
              // up as local name "p".
              String trimmedName = rawname.trim();
              if(trimmedName.startsWith(":")) {
                trimmedName = trimmedName.substring(1);
                removePrefix = true;
              } else if(trimmedName.endsWith(":")) {
                trimmedName = trimmedName.substring(0, trimmedName.length() - 1);
                removePrefix = true;
              }
              // A leading or trailing colon was removed: drop the prefix and the namespace.
              if(removePrefix) {
                // A name that was only ":" becomes empty and is stored as an empty raw and local
                // name.
                if(!trimmedName.isEmpty()) {
                  trimmedName = trimmedName.trim();
                } 
                element.rawname = trimmedName;
                element.prefix = null;
                element.localpart = trimmedName;
                element.uri = null;
              }
            }
          }
          // The inherited purification still runs on the adjusted or untouched name.
          return super.purifyQName(element);
        }
        
      };
      
      // NekoHTML's built-in balancing is disabled here, because balancing is done by
      // Html5SourceBalancer, a tag balancer placed first in the filter list.
      setFeature("http://cyberneko.org/html/features/balance-tags", false);
      
      // Filters run in array order: balance first, then purify names and text, then, only in
      // strict mode, drop elements and attributes the DTD does not allow.
      if (closingFilter == null) {
        setProperty(
            "http://cyberneko.org/html/properties/filters",
            new XMLDocumentFilter[] {html5SourceBalancer, p});
      } else {
        setProperty(
            "http://cyberneko.org/html/properties/filters",
            new XMLDocumentFilter[] {html5SourceBalancer, p, closingFilter});
      }
      // Element names are converted to lower case
      setProperty("http://cyberneko.org/html/properties/names/elems", "lower");

    } catch (SAXNotRecognizedException e) {
      // Either SAX exception from setting a feature or property is rethrown unchecked, so the
      // constructor declares no checked exceptions.
      throw new RuntimeException(
          "http://apache.org/xml/properties/dom/document-class-name property not recognized");
    } catch (SAXNotSupportedException e) {
      throw new RuntimeException(
          "http://apache.org/xml/properties/dom/document-class-name property not supported");
    }
  }

}
