package ro.dalvetec.exml.editor.xslt.refactor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * Registry for the XSLT elements attributes with XPath expressions as values. 
 * These can be regular AVT values for XSLT or XPath expressions.
 */
@SuppressWarnings("rawtypes")
public class XPathAttributeRegistry {
  
  
  /**
   * Map XSLT element name (xsl: prefix) -> AVT attributes.
   *
   * <pre>
   * Analyze-string		regex, flags
   * Attribute			    name, namespace, separator	
   * Element			      name, namespace	
   * Message			      terminate	
   * Namespace			    name	
   * Number 			      format, lang, letter-value, ordinal, grouping-separator, grouping-size
   * Processing-instruction name	
   * Result-document		href, method, byte-order-mark, cdata-section-elements, doctype-public, doctype-system, encoding, escape-uri-attributes, include-content-type, indent, media-type, normalization-form, omit-xml-declaration, standalone, undeclare-prefixes, output-version	
   * Sort		            lang, data-type, order, case-order, collation	
   * Value-of		        separator	
   * </pre>
   */
  public static final Map avtAttributesByElement;
  
  /**
   * Map XSLT element name (xsl: prefix) -> select, test or other XPath attributes.
   */
  public static final Map xpathAttributesByElement;
  
  static {
    // Keys are element local names without the prefix ("sort", not "xsl:sort"). Values are
    // attribute local names, so lookups must strip the prefix first.
    Map<String, String[]> map = new HashMap<String, String[]>();
    
    map.put("analyze-string", new String[] {
        "regex",
        "flags"
    });
    
    map.put("attribute", new String[] {
        "name",
        "namespace",
        "separator"
    });
    
    map.put("element", new String[]{
        "name",
        "namespace",
    });
    
    map.put("message", new String[]{
        "terminate",
    });
    
    map.put("namespace",  
        new String[]{
        "name",
    });
    
    map.put("number", new String[]{
        "format",
        "lang",
        "letter-value",
        "ordinal",
        "grouping-separator",
        "grouping-size",
    });
    
    map.put("processing-instruction", new String[]{
        "name",
    });
    
    map.put("result-document", new String[]{
        "href",
        "method",
        "byte-order-mark",
        "cdata-section-elements",
        "doctype-public",
        "doctype-system",
        "encoding",
        "escape-uri-attributes",
        "include-content-type",
        "indent",
        "media-type",
        "normalization-form",
        "omit-xml-declaration",
        "standalone",
        "undeclare-prefixes",
        "output-version",
    });
    
    map.put("sort", new String[]{
        "lang",
        "data-type",
        "order",
        "case-order",
        "collation",
    });
    
    map.put("value-of", new String[]{
        "separator",
    });
    
    // The map is read-only, so callers of this shared static cannot add or replace entries. The
    // String[] values inside can still be changed.
    avtAttributesByElement = Collections.unmodifiableMap(map);
  }
  
  static {
    // Attributes whose whole value is an XPath expression, as opposed to the AVT attributes above.
    // There, expressions appear only inside curly braces.
    Map<String, String[]> map = new HashMap<String, String[]>();

    map.put("analyze-string", new String[] {
        "select"}
        );
    map.put("attribute", 
        new String[] {
        "select"});
    
    map.put("message",         
        new String[] {
        "select"});
    
    map.put("namespace", 
        new String[] {
        "select"});
    
    map.put("number", 
        new String[] {
        "value", 
        "select"});
    
    map.put("processing-instruction", 
        new String[] {
        "select"});
    
    map.put("sort", 
        new String[] {
        "select"});
    
    map.put("value-of", 
        new String[] {
        "select"});
    
    
    map.put("apply-templates", new String[]{"select"});
    map.put("comment", new String[]{"select"});
    
    map.put("copy-of", 
        new String[]{"select"});
    map.put("for-each", new String[]{"select"});
    map.put("for-each-group", new String[]{"select", "group-by", "group-adjacent"});
    map.put("if", new String[]{"test"});
    map.put("key", new String[]{"use"});
    map.put("param", 
        new String[]{"select"});
    map.put("perform-sort", new String[]{"select"});
    map.put("sequence", new String[]{"select"});
    map.put("variable",
        new String[]{"select"});
    map.put("when", new String[]{"test"});
    map.put("with-param", new String[]{"select"});
    map.put("template", 
        new String[]{"match"});
    map.put("evaluate", 
        new String[]{"xpath"});
    
    map.put("iterate", new String[]{"select"});
    // HashMap.put replaces an existing key, so an element listed more than once keeps only its
    // last array.
    map.put("break", new String[]{"select"});
    map.put("break", new String[]{"select"});
    map.put("try", new String[]{"select"});
    map.put("catch", new String[]{"select"});
    map.put("copy", new String[]{"select"});
    map.put("merge-source", new String[]{"select"});
    map.put("merge-key", new String[]{"select"});
    map.put("on-completion", new String[]{"select"});
    map.put("merge-input", new String[]{"select"});
    xpathAttributesByElement = Collections.unmodifiableMap(map);
  }
 
  /**
   * The XSLT 3.0 xpath attributes.
   */
  public static final Map xslt30XpathAttributes;
  static {
    // These keys overlap with the maps above and below: "assign" and "while" are also in
    // xslt30ExtraXpathAttributes, and "iterate", "try" and "catch" are also in
    // xpathAttributesByElement. A caller merging the maps gets one array per element.
    Map<String, String[]> map = new HashMap<String, String[]>();
    
    map.put("assign", 
        new String[]{"select"});
    map.put("return", 
        new String[]{"select"});
    map.put("while", 
        new String[]{"test"});
    xslt30XpathAttributes = Collections.unmodifiableMap(map);
  }
  
  /**
   * Extra XSLT 3.0 elements and their XPath attributes.
   */
  public static final Map xslt30ExtraXpathAttributes;
  static {
    Map<String, String[]> map = new HashMap<String, String[]>();
    map.put("assign", new String[]{"select"});
    map.put("catch", new String[]{"select"});
    map.put("iterate", new String[]{"select"});
    map.put("try", new String[]{"select"});
    map.put("while", new String[]{"test"});
    xslt30ExtraXpathAttributes = Collections.unmodifiableMap(map);
  }
  
  /**
   * All the SAXON XPath elements and attributes.
   */
  public static final Map saxonXpathAttributes;
  static {
    Map<String, String[]> map = new HashMap<String, String[]>();
    map.put("set-attribute", new String[]{"select"});
    map.put("set-property", new String[]{"select"});
    saxonXpathAttributes = Collections.unmodifiableMap(map);
  }
  
  /**
   * The call-template element and its name attribute.
   */
  public static final Map callTemplateAttributes;
  static {
    Map<String, String[]> map = new HashMap<String, String[]>();
    map.put("call-template", new String[]{"name"});
    callTemplateAttributes = Collections.unmodifiableMap(map);
  }
  
  /**
   * XSLT namespace.
   */
  static final String xslNamespace = "http://www.w3.org/1999/XSL/Transform";
  
  /**
   * Tells if this is an attribute whose value is an attribute value template.
   * 
   * @param token The current token.
   * @param ns The namespace repository.
   * @param attrName The attribute name.
   * 
   * @return <code>true</code> if this is an attribute that contains an attribute value template.
   */
  public static boolean isXPathAttribute(ITokenItem token, ProxyNamespaceMapping ns, String attrName) {
    // The element is matched by the namespace URI its prefix resolves to. Any prefix bound to the
    // XSLT namespace counts, not only "xsl".
    String nsUri = ns.getNamespaceForPrefix(BasicXmlUtil.getProxy(token.getName()));
    String elementName = BasicXmlUtil.getLocalName(token.getName());
    boolean avtAttr = false;
    // For XSLT elements the result is true only when both the element and the attribute are
    // listed. An unlisted element or attribute gives false.
    if (xslNamespace.equals(nsUri)) {
      // The raw map holds String[] values, so this cast matches how the static blocks fill it.
      String[] result = (String[])avtAttributesByElement.get(elementName);
      if (result != null) {
        // Comparison is exact and case-sensitive. A prefixed attribute name such as "xsl:regex"
        // never matches.
        for (int i = 0; i < result.length; i++) {
          if (attrName.equals(result[i])) {
            avtAttr = true;
            break;
          }
        }
      }
    } else if ("http://icl.com/saxon".equals(nsUri)) {
      avtAttr = false;
    } else if ("http://saxon.sf.net/".equals(nsUri)) {
      // In this namespace only the element name decides, so every attribute of call-template gives
      // true and all others give false.
      avtAttr = "call-template".equals(elementName);
    } else if ("http://saxonica.com/ns/interactiveXSLT".equals(nsUri)) {
      // Elements in this namespace never report AVT attributes.
      avtAttr = false;
    } else {
      // Attributes of literal result elements.
      avtAttr = true;
    }
    
    // Any other URI, including a null one, takes the literal-result-element branch and gives true.
    return avtAttr;
  }
  
}
