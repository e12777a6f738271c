/*
 * Produces identifiers made only of letters, digits, '-', '_' and '.' for XSL documents and
 * declaration elements, and remembers them per instance. generateId first asks buildKey for a
 * lookup key built from the declaration type, qualified name, match/mode or arity, and the suffix,
 * plus the source location or hash code for templates and attribute sets. It returns any id
 * already stored under that key. Otherwise it tries ever more specific candidates until one is not
 * yet in usedIds. Both methods share one buffer, and the collision counters are static, so every
 * instance draws from the same counters.
 */
package ro.dalvetec.xsl.documentation;

import java.util.HashMap;
import java.util.HashSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.dalvetec.basic.util.SmallAndFastHashtable;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.basic.xml.dom.location.NodeRange;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * Used to generate unique ids for xsl elements like xsl:template, xsl:variable etc.
 * 
 *
 */
public class DocumentationIdGenerator {

  private static final Logger log = LoggerFactory.getLogger(DocumentationIdGenerator.class.getName());
  
	/**
	 * Maps a declaration type, as returned by DeclarationUtil.getDeclarationType, to the
	 * one-letter prefix of its keys and ids; a type missing here fails on the Character unboxing.
	 */
	private static SmallAndFastHashtable symbolPrefixes;
	/**
	 * Per-type counters used only when every other candidate id is taken; each collision raises
	 * the stored value by one, starting from 1.
	 */
	private static SmallAndFastHashtable counters;
	static {
		symbolPrefixes = new SmallAndFastHashtable ();
		symbolPrefixes.put ("template", 'T');
		symbolPrefixes.put ("function", 'F');
		symbolPrefixes.put ("parameter", 'P');
		symbolPrefixes.put ("variable", 'V');
		symbolPrefixes.put ("attributeSet", 'A');
		symbolPrefixes.put ("output", 'O');
		symbolPrefixes.put ("key", 'K');
		symbolPrefixes.put ("decimalFormat", 'D');
		symbolPrefixes.put ("characterMap", 'C');
		
		counters = new SmallAndFastHashtable ();
		counters.put ("template", 1);
		counters.put ("function", 1);
		counters.put ("parameter", 1);
		counters.put("variable",1);
		counters.put ("attributeSet", 1);
		counters.put ("output", 1);
		counters.put ("key", 1);
		counters.put ("decimalFormat", 1);
		counters.put ("characterMap", 1);
	}

	/**
	 * Holds lower-cased ids so that isIdTaken treats ids differing only in letter case as equal.
	 */
	HashSet< String> usedIds = new HashSet<String>();
	
	// DocContext -> ID
	HashMap<String, String> generatedIds = new HashMap<String, String>();

	/**
	 * Scratch space reused by buildKey and generateId; each resets it with setLength(0) before
	 * building.
	 */
	private StringBuilder buffer = new StringBuilder();
	
	/**
	 * Constructor.
	 * 
	 * @param namespaceMapping The namespace mapping used to resolve the prefixes of declaration names.
	 */
  public DocumentationIdGenerator(ProxyNamespaceMapping namespaceMapping) {
    this.namespaceMapping = namespaceMapping;
  }

  /**
   * For a document the key is just the context; for an element it combines type,
   * namespace-qualified name and context, so equal local names in different namespaces get
   * distinct keys.
   */
  private String buildKey(Node el, String context) {
    buffer.setLength(0);
    String docContext = null;
    if (el instanceof Document) {
      docContext = context;
    } else if (el instanceof Element) {
      Element refNode = (Element) el;
      String type = DeclarationUtil.getDeclarationType(refNode);
      char symbolsPrefix = (Character) symbolPrefixes.get(type);

      buffer.append(symbolsPrefix).append('_');
      appendName(refNode, buffer);

      // Match and mode are appended unsanitized here, because the key is only used for lookup and
      // never becomes an id.
      if ("template".equals(type)) {
        Attr attr = refNode.getAttributeNode("match");
        if (attr != null) {
         buffer.append("M_");
         buffer.append(attr.getValue());
        }
        attr = refNode.getAttributeNode("mode");
        if (attr != null) {
          buffer.append("M_").append(attr.getValue());
        }
      } else if ("function".equals(type)) {
        buffer.append("A_").append(DeclarationUtil.getArity(refNode));
      }
      buffer.append("S_").append(context);
      docContext = buffer.toString();

      if ("template".equals(type) || "attributeSet".equals(type)) {
      Object userData = BasicXmlUtil.getUserdata(el, "Ld");
      if (userData instanceof NodeRange) {
        NodeRange nodeRange = (NodeRange) userData;
        int line = nodeRange.getSyntacticRange().getStartLine();
        int col = nodeRange.getSyntacticRange().getStartColumn();
        buffer.append("L_").append(line).append("C_").append(col);
      } else {
        // Add hash code
        log.warn ("No location info for element " + el.getNodeName());
        buffer.append("H_").append(el.hashCode());
      }
      docContext = buffer.toString();
    }
 }
    return docContext;
  }


	/**
	 * Generates ids for the XSL declarations etc.
	 * 
	 * @param el The document or declaration element.
	 * @param suffix The suffix appended to the id.
	 * @return The generated id.
	 */
	public String generateId (Node el, String suffix) {
		
		// The key is taken as a String before the buffer is cleared below, since buildKey writes
		// into the same buffer.
		String docContext = buildKey (el, suffix);
		String id = generatedIds.get (docContext);
		
		
		if (id == null){
			buffer.setLength(0);
			
			if (el instanceof Document) {
				// A document's id is its suffix with disallowed characters removed, e.g. "a b.xsl"
				// becomes "ab.xsl".
				id = sanitize (suffix);
			} else if (el instanceof Element){
			  Element refNode = (Element) el;
				String name = null;
				Attr attr = refNode.getAttributeNode ("name");
				if (attr != null){
					name = BasicXmlUtil.getLocalName (attr.getValue ());
				}
				
				boolean uniqueId = false;
				
				String type = DeclarationUtil.getDeclarationType(refNode);
				// First candidate is prefix, local name and suffix. For example, template
				// name="x:foo" with suffix "main" gives "T_fooS_main".
				if (name != null){ //TODO Getting the name from the match/mode is needed too
					char symbolsPrefix = (Character) symbolPrefixes.get (type);
					buffer.append (symbolsPrefix).append ('_');
					buffer.append (name);
					buffer.append ("S_").append (sanitize(suffix));
					id = buffer.toString ();
					uniqueId = !isIdTaken (id);
				}
				
				// Second candidate drops the prefix and adds arity for functions or sanitized
				// match/mode for templates, e.g. "fooS_main" for a template with a name but no
				// match or mode.
				if (!uniqueId && ("function".equals(type) || "template".equals (type))){
					buffer.setLength (0);
					
					if (null != name) {
						buffer.append(name);
					}
					
					if ("function".equals(type)){
  					buffer.append("A_").append(DeclarationUtil.getArity(refNode));
					} else if ("template".equals(type)){
						attr = refNode.getAttributeNode ("match");
						if (attr != null){
              buffer.append("M_");
              buffer.append(sanitize(attr.getValue()));
						}
						attr = refNode.getAttributeNode ("mode");
						if (attr != null){
						  buffer.append("M_").append(sanitize(attr.getValue()));
						}
					}
	         buffer.append("S_").append(sanitize(suffix));
					id = buffer.toString ();
					uniqueId = !isIdTaken (id);
				}
				
				// When no named candidate was built, the fallback is prefix plus suffix, e.g.
				// "V_S_main"; otherwise the buffer still holds the last candidate.
				if (!uniqueId){
					if (id == null){
						// id not generated yet
						char symbolsPrefix = (Character) symbolPrefixes.get (type);
						buffer.append(symbolsPrefix).append('_');
						buffer.append("S_").append(sanitize(suffix));
					}
					
					id = buffer.toString ();
					// On collision a counter is appended: the first such template gets "2", then
					// "3", so "fooS_main" becomes "fooS_main2"; a still-taken result is only
					// logged and used anyway.
					if (isIdTaken (id)){
						int counter = (Integer) counters.get (type);
						counter ++ ;
						buffer.append (counter);
						id = buffer.toString ();
						counters.put (type, counter);
						if (isIdTaken (id)){
							log.warn ("Still not able to generate an uniquer id for local name " + name +  " type " + type);
						}
					}
				}
				
			}
			
			// The id is recorded both as taken and under its key, so a later call with the same
			// element and suffix returns the same id.
			usedIds.add(null != id ? id.toLowerCase() : null);
			generatedIds.put(docContext, id);
		}
		
		return id;
	}

  // Used to resolve the namespace of declaration names
  private final ProxyNamespaceMapping namespaceMapping;
	
	private boolean isIdTaken(String id){
		return usedIds.contains (id.toLowerCase ());
		
	}

	/**
	 * Drops every character outside ASCII letters, digits, '-', '_' and '.'; an empty input yields
	 * an empty string.
	 */
	private static String sanitize (String s) {
//		The ID and IDREF datatypes have restrictions on the allowed characters in their values:
//		the first character must be a letter or "_".
//		The second and subsequent character may be a letter, a digit, ".",  "-", "_"

		int len = s.length ();
		StringBuffer sb = new StringBuffer (len);
		for (int i = 0; i < len; i++){
			char ch = s.charAt (i);
			if ( (ch >= 'a' && ch <= 'z')
				|| (ch >= 'A' && ch <= 'Z')
				|| (ch >= '0' && ch <= '9')
				|| (ch == '-' || ch == '_' || ch == '.') ){
				sb.append (ch);
			}
		}
		return sb.toString ();
	}
	
  /**
   * Writes "{namespace}localName" when the name's prefix resolves to a non-empty namespace,
   * otherwise just the local name; nothing is written when there is no name attribute.
   */
  private void appendName(Element declElm, StringBuilder sb) {
    Attr nameAtt = declElm.getAttributeNode("name");
    if (nameAtt != null) {
      String ns = DeclarationUtil.getNamespace(nameAtt.getValue(), namespaceMapping);
      if (ns != null && ns.length() > 0) {
        sb.append("{").append(ns).append("}");
      }
      sb.append(BasicXmlUtil.getLocalName(nameAtt.getValue()));
    }
  }
}
