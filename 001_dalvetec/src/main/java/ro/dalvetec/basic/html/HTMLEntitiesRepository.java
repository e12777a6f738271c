package ro.dalvetec.basic.html;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.basic.xml.dom.LocationDomParser;

/**
 * Repository for HTML entities.
 * <br>
 * NOTE: The current implementation does not support
 * multiply entries for the same character!
 * 
 */
public class HTMLEntitiesRepository {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(
		  HTMLEntitiesRepository.class.getName());
  
  /**
   * The singleton instance.
   */
  private static HTMLEntitiesRepository instance = null;
  
  /**
   * List of entities that cannot change.
   */
  private final List<HTMLEntity> unmodifiableEntities;
  
  /**
   * Get an instance of this class. 
   * @return An instance of this class.
   */
  public static HTMLEntitiesRepository getInstance() {
    // Created on the first call; later calls return the same instance.
    if (instance == null) {
      instance = new HTMLEntitiesRepository();
    }
    return instance;
  }
  
  /**
   * Private contructor. Create an singleton of this class.
   */
  private HTMLEntitiesRepository() {
    // Loaded from the class path root; each entry is a direct child of the document element with
    // "name" and "dec" descendants.
    URL sampleWithXInclude = HTMLEntitiesRepository.class.getClassLoader().getResource(
        "htmlEntities.xml");
    
    LocationDomParser parser = new LocationDomParser();
    List<HTMLEntity> toAdd = new ArrayList<>();
    try {
      parser.parse(sampleWithXInclude.toExternalForm());
      Document doc = parser.getDocument();
      NodeList childNodes = doc.getDocumentElement().getChildNodes();
      for (int i = 0; i < childNodes.getLength(); i++) {
        Node node = childNodes.item(i);
        // Whitespace text and comments between entries are skipped.
        if (node.getNodeType() != Node.ELEMENT_NODE) {
          continue;
        }
        
        Element entity = (Element) node;
        // Only the first "name" and first "dec" are used; if either is missing, addEntity drops
        // the entry.
        addEntity(toAdd, (Element)entity.getElementsByTagName("name").item(0),
            (Element)entity.getElementsByTagName("dec").item(0));
      }
    } catch (SAXException | IOException e) {
      // A parse failure is logged rather than thrown, and the repository is then empty.
      logger.error(e.getMessage(), e);
    }
    // Fixed after construction; reset() copies these entities into the mutable search list.
    unmodifiableEntities = Collections.unmodifiableList(toAdd);
  }
  
  /**
   * Add an entity to the list of entities.
   * 
   * @param entities List of entities.
   * @param name DOM element for entity name.
   * @param decimal DOM element for entity decimal code.
   */
  private void addEntity(List<HTMLEntity> entities, Element name, 
      Element decimal) {
    // Entries lacking either element are dropped without logging.
    if (name != null && decimal != null) {
      try {
        String rawName = name.getTextContent().trim();
        List<String> names = new ArrayList<>();
        // A comma marks several aliases for one code, e.g. "x, y" gives "&x;" and "&y;"; commas
        // and spaces are both delimiters.
        if (rawName.indexOf(',') != -1) {
          StringTokenizer stk = new StringTokenizer(rawName, ", ", false);
          while (stk.hasMoreTokens()) {
            names.add("&" + stk.nextToken() + ";");
          }
        } else {
          // Names are stored with "&" and ";", so position 0 of every match is the ampersand.
          names.add("&" + rawName + ";");
        }
        
        // Empty only when the raw name holds nothing but commas and spaces.
        if (!names.isEmpty()) {
          entities.add(
              new HTMLEntity(
                  names.toArray(new String[names.size()]), 
                  NumberParserUtil.parseInt(decimal.getTextContent().trim())));
        }
      } catch (DOMException | ro.dalvetec.basic.util.NumberFormatException e) {
        logger.error(e.getMessage(), e);
      }
    }
  }
  
  /**
   * If pos-th character is a good match (c) return
   *  -1 if we got an all miss or the value of the character
   * if there is a complete match, it won't return -1 and
   * it won't return 0 if there is a parial and a good match.
   * 
   * @param c There is a match on the pos-th character for this character.
   * @param pos The position of the character in the entity name.
   * 
   * @return -1   - if we got an all miss or 
   *  0  - when there is no perfect match and all the previous characters match
   *              the "searched" entities. So it is possible to have a match 
   *              once more characters are taken into consideration.
   *  > 0 The value of the character
   */
  public int accepts(char c, int pos) {
    // Call reset() before each candidate, then feed characters at positions 0, 1, 2... in order;
    // each call narrows entities2Search.
    Iterator<HTMLEntity> iter = entities2Search.iterator();
    while (iter.hasNext()) {
      HTMLEntity entity = iter.next();
      if (!entity.accepts(c, pos)) {
        // Missmatch! Remove it from the search list!
        iter.remove();
      } else {
        // So far so good... The strings matches...
        // Let's see if we have a good match
        if (';' == c) {
          return entity.getCode();
        }
      }
    }
    
    // Survivors without a ';' mean a longer input could still match.
    return entities2Search.isEmpty() ? -1 : 0;
  }
  
  /**
   * List of entities that we are going to search.
   */
  private final List<HTMLEntity> entities2Search = new ArrayList<>();
  
  /**
   * Reset the flags;
   */
  public void reset() {    
    // Rebuilt from the full list; each entity also restores its own alias list.
    entities2Search.clear();
    
    // Reset
    Iterator<HTMLEntity> iter = unmodifiableEntities.iterator();
    while (iter.hasNext()) {
      HTMLEntity htmlEntity = iter.next();
      htmlEntity.reset();
      entities2Search.add(htmlEntity);
    }
  }
}
