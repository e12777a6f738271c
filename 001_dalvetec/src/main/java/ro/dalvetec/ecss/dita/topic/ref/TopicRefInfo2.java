package ro.dalvetec.ecss.dita.topic.ref;

import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.StringTokenizer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.dita.topic.TopicRefBase;
import ro.dalvetec.exml.editor.db.markdown.MarkdownFormats;

/**
 * Topicref related info.
 */
public class TopicRefInfo2 extends TopicRefBase {

    public static final String[] TOPICREF_ATTRIBUTES = {
        "href",
        "navtitle",
        "locktitle",
        "type",
        "collection-type",
        "format",
        "scope",
        "keys",
        "keyref",
        "processing-role",
        "mapref"
    };

    /**
     * Matches the document root plus every element with an id whose class holds one of these
     * tokens. The surrounding spaces make only whole tokens match.
     */
    public static final String TOPIC_SELECTOR = "/ | //*[@id]" +
    		"[contains(@class, \" topic/topic \") or " +
    		      "contains(@class, \" map/map \") or " +
    		      "contains(@class, \" map/topicref \")]";
    
    /**
     * The anchor/fragment.
     */
    private String anchor; 
    
    /**
     * Constructor.
     */
    public TopicRefInfo2(String keyName, LinkedHashMap<String, String> attrsTable, String anchor) {
        super(keyName, attrsTable);
        
        this.anchor = anchor;
    }

    /**
     * Constructor.
     */
    public TopicRefInfo2(String keyName, LinkedHashMap<String, String> attrsTable) {
        this(keyName, attrsTable, null);
    }

    /**
     * Build a 'href' using the location of the topic and an ID node, if it is the case.
     *
     * @param idNode The node with the ID
     * @param topicBase The location of the parent map.
     *
     * @param topicLoc The location of the topic.
     * 
     * @return The value to set on the 'href' attribute.
     */
    public static String buildHref(Node idNode, URL topicBase, URL topicLoc) {
      StringBuffer href = new StringBuffer();

      // A topic at the same URL as the base gets no path, only the fragment part.
      if (!topicLoc.equals(topicBase)) {
        href.append(URLUtil.correctAndMakeRelative(topicBase, topicLoc, true, false));
      }

      // The id is added when there is no path, or when the node has a parent. For example, a topic
      // at the base URL with id "intro" gives "#intro".
      if (idNode instanceof Element && (href.length() == 0 || idNode.getParentNode() != null)) {
        String id = ((Element) idNode).getAttribute("id");

        if (id != null && !id.isEmpty()) {
          href.append("#").append(URLUtil.correct(id, false));
        }
      }

      return href.toString();
    }

    @Override
    public String toString() {
        String mapref = getAttributeValue("mapref");
        return "navTile: " + getAttributeValue("navtitle")
            + " href: " + getAttributeValue("href") + (mapref == null ? "" : "mapref: " + mapref)
            + " type: " + getAttributeValue("type")
            + " format: " + getAttributeValue("format")
            + " collection-type: " + getAttributeValue("collection-type");
    }

    /**
     * Try to detect the format of the target resource.
     * 
     * @param href the URL of the resource.
     * @param base the URL of the parent map.
     * 
     * @return the format, or an empty string if it cannot be guessed.
     */
    public static String detectFormat(URL href, URL base) {
        String extension = URLUtil.getExtension(href.toString());
        boolean sameProtocol = isSameProtocol(href, base);
        
        // Matching is case-insensitive. For example, "a.XML" gives "dita" when both URLs use the
        // same protocol, and stays "xml" otherwise.
        String format = extension.toLowerCase();
        if ("htm".equals(format) || "xhtml".equals(format) || "xht".equals(format)) {
            format = "html";
        } else if (MarkdownFormats.isMarkdownExtension(format)) {
          format = "markdown";
        } else if ("xml".equals(format) && sameProtocol) { 
            format = "dita"; 
        }
        
        // Only an empty extension on another protocol is guessed: http and https map to "html",
        // all others stay empty.
        if (format.equals("") && !sameProtocol) {
            String protocol = href.getProtocol();
            
            if ("http".equals(protocol) || "https".equals(protocol)) {
                format = "html";
            }
        }
         
        return format;
    }
    
    /**
     * Answer if the target and the source have the same protocol.
     * @param href
     * @param base
     * @return 
     */
    public static boolean isSameProtocol(URL href, URL base) {
        
        // A null URL on either side counts as the same protocol.
        boolean sameProtocol = true;
        
        if (href != null && base != null) {
            String protocol = href.getProtocol(); 
            sameProtocol = base.getProtocol().equals(protocol);
        }
        
        return sameProtocol;
    }
    
    /**
     * Extract parts from a @type attribute.
     * 
     * @param attrValue the attribute value.
     * @return an array.
     */
    public static String[] parseTypes(String attrValue) {
        return parseTypesWithDefault(attrValue, false);
    }
    
    
    /**
     * Extract parts from a @type attribute.
     * 
     * @param attrValue the attribute value.
     * @param defaultIfEmpty if it answers an empty array or a default.
     * @return an array.
     */
    public static String[] parseTypesWithDefault(String attrValue, boolean defaultIfEmpty) {
      List<String> ret = new ArrayList<String>();

      if (attrValue != null && attrValue.length() > 0) {
        // A single leading '+' or '-' is dropped before the value is split on whitespace.
        if (attrValue.charAt(0) == '+' || attrValue.charAt(0) == '-') {
          attrValue = attrValue.substring(1);
        }

        attrValue = attrValue.trim();

        StringTokenizer st = new StringTokenizer(attrValue);
        while (st.hasMoreTokens()) {
          String key = st.nextToken();
          if (key.trim().isEmpty()) {
            continue;

          }
          // Tokens without '/' are skipped. The text after the first '/' is put at the front, so
          // the order is reversed. For example, "- topic/topic concept/concept" gives ["",
          // "concept", "topic"].
          int i = key.indexOf('/');

          if (i != -1) {
            key = key.substring(i + 1);
            ret.add(0, key);
          }
        }

      } else {
        // The "topic" default applies only to null or empty input. A non-empty value with no '/'
        // tokens gives just [""].
        if (defaultIfEmpty) {
          // If there is no type, by default use 'topic' as type
          ret.add("topic");
        }
      }

      // Add an empty type to indicate: no 'atype'
      ret.add(0, "");

      // The first element is always the empty string, so the array is never empty.
      return ret.toArray(new String[] {});
    }

    
    /**
     * Get the anchor/fragment of the URL
     */
    public String getAnchor() {
        return anchor;
    }

    @Override
    protected String getAnchorFragment() {
        return anchor;
    }
}
