package ro.dalvetec.ecss.css.dependency;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.WeakHashMap;

import org.w3c.flute.css.sac.Selector;
import org.w3c.flute.parser.selectors.AbstractLocalizableSelector;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.ecss.css.AuthorAttributeNode;
import ro.dalvetec.ecss.css.CssNode;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.AuthorElementBaseInterface;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;

/**
 * Element that is used in a CSS selector.
 */
public class ElementKey implements Comparable<ElementKey> {
  /**
   * An empty array of Strings.
   */
  private static final String[] EMPTY_ARRAY = new String[0];

  /**
   * A universal element.
   */
  public static final ElementKey UNIVERSAL = new ElementKey("*");
  
  /** Field for acceleration.*/
  private String name;
  /** Field for acceleration.*/
  private String[] classNames;
  /** Field for acceleration.*/
  private String[] attributeNames;
  /** The universal name of an element. */
  public static final String WILDCARD = "*";
  /**
   * Associated selector URI.
   */
  private String uri; 
  /**
   * Associated selector line.
   */
  private int line;
  /**
   * Associated selector's serialization.
   */
  private String serialization; 
  /**
   * Cache of class names split from attribute values.
   */
  private static final WeakHashMap<String, String[]> classCache = new WeakHashMap<>();
  
  /**
   * Constructor.
   * 
   * @param name Name of element.
   */
  public ElementKey(final String name){
    // Matching checks the wildcard name with ==, which works because this constructor stores the
    // WILDCARD constant for "*".
    this(name, null, null, null);
  }
  
  /**
   * Constructor.
   * 
   * @param name Name of element.
   * @param classNames Class names.
   * @param attributeNames Attribute names.
   */
  ElementKey(final String name, final String[] classNames, final String[] attributeNames){
    this(name, classNames, attributeNames, null);
  }
  
  /**
   * Constructor.
   * 
   * @param name Name of element.
   * @param classNames Class names.
   * @param attributeNames Attribute names.
   * @param associatedSelector Reference to the localizable selector for this key.
   */
  ElementKey(final String name, final String[] classNames, final String[] attributeNames, 
      final Selector associatedSelector){
    // Only localizable selectors carry a source location. Otherwise uri and serialization stay
    // null and line stays 0.
    if(associatedSelector instanceof AbstractLocalizableSelector) {
      final AbstractLocalizableSelector localizableSelector = (AbstractLocalizableSelector) associatedSelector;
      this.uri = localizableSelector.getUri();
      this.line = localizableSelector.getLine();
      this.serialization = associatedSelector.getSerialization(null);
    }
    
    // Stores the shared WILDCARD instance, so matches() can check for the wildcard by reference.
    this.name = name.equals(ElementKey.WILDCARD) ? ElementKey.WILDCARD : name;
    this.classNames = classNames != null ? classNames : EMPTY_ARRAY;
    // The arrays are sorted in place, and a caller's array is modified too. isSubset and compareTo
    // rely on this sorted order.
    if(this.classNames.length > 1) {
      Arrays.sort(this.classNames);
    }
    this.attributeNames = attributeNames != null ? attributeNames : EMPTY_ARRAY;
    if(this.attributeNames.length > 1) {
      Arrays.sort(this.attributeNames);
    }
  }

  /**
   * Get selector associated uri or <code>null</code> if no selector associated. 
   * 
   * @return The URI
   */
  public String getUri(){
    return uri;
  }

  /**
   * Get selector associated line or 0 if no selector associated. 
   * 
   * @return The line from which belong the key.
   */
  public int getLine(){
    return line;
  }
  
  /**
   * Get selector associated serialization or <code>null</code> if none found. 
   * 
   * @return The serialization of the associated selector.
   */
  public String getSerialization() {
    return serialization;
  }

  /**
   * Constructor.
   * 
   * @param node Author element
   */
  public ElementKey(AuthorNode node) {
    // For an attribute node, the name, classes and attributes come from its parent element.
    this(localNameOf(node), classNamesOf(node), getAttributeLocalNames(node));
  }
  
  /**
   * Get the name of the element.
   * 
   * @return Name of element.
   */
  public String getName(){
    return name;
  }

  /**
   * Get class names.
   * 
   * @return Array of class names.
   */
  public String[] getClassNames(){
    return classNames;
  }

  @Override
  public String toString() {
    // For example, element p with classes a and b and attribute id gives "p{a;b;}<id;>".
    StringBuilder sb = new StringBuilder(name);
    appendArray(sb, classNames, '{', '}');
    appendArray(sb, attributeNames, '<', '>');
    return sb.toString();
  }

  /**
   * Append an array of {@link String}s, each followed by a semicolon, between the given characters.
   * 
   * <pre>
   * {alpha;beta;gamma;}
   * </pre>
   * @param sb where to append the resulting {@link String}.
   * @param array the array to stringify.
   * @param openChar the character placed before the items.
   * @param closeChar the character placed after the items.
   */
  private static void appendArray(StringBuilder sb, String[] array, char openChar, char closeChar) {
    if(array != null && array.length > 0) {
      sb.append(openChar);
      for(String s: array) {
        sb.append(s).append(';');
      }
      sb.append(closeChar);
    }
  }
  
  @Override
  public int hashCode() {
    // Uses only the name and the first sorted class and attribute. Equal keys share these, so this
    // stays consistent with equals.
    int hc = name.hashCode();
    if(classNames != null && classNames.length > 0) {
      hc = (hc + classNames[0].hashCode()) >> 2;
    }
    if(attributeNames != null && attributeNames.length > 0) {
      hc = (hc + attributeNames[0].hashCode()) >> 2;
    }
    return hc;
  }
  
  @Override
  public boolean equals(Object obj) {
    boolean equals = false;
    if(obj instanceof ElementKey) {
      ElementKey other = (ElementKey) obj;
      equals = Equaler.verifyEquals(name, other.name) 
          && Equaler.verifyArrayEquals(classNames, other.classNames)
          && Equaler.verifyArrayEquals(attributeNames, other.attributeNames);
    }
    return equals;
  }
  
  /**
   * Test if the elements from this key match the other element.
   * @param key Other element.
   * @return <code>true</code> if names and classes match
   */
  public boolean matches(ElementKey key) {
    String name2 = key.name;
    // This key acts as the pattern. Its classes and attributes must all appear in the other key,
    // so a pattern "p.note" matches an element p with classes "a note".
    return (name == ElementKey.WILDCARD || name.equals(name2)) 
        && isSubset(classNames, key.classNames == null ? EMPTY_ARRAY : key.classNames) 
        && isSubset(attributeNames, key.attributeNames == null ? EMPTY_ARRAY : key.attributeNames);
  }

  /**
   * Test if a set of unique sorted Strings is a subset contained
   * in an other set.
   * 
   * @param subSet The potential subSet.
   * @param superSet The potential superSet.
   * @return <code>true</code> if subSet is subset of superSet.
   */
  private static boolean isSubset(String[] subSet, String[] superSet) {
    boolean contains = true;
    // A null subSet counts as a subset. A null superSet is not handled, which is why matches
    // passes EMPTY_ARRAY instead.
    if(subSet == null) {
      return contains;
    }
    int it1 = 0;
    int it2 = 0;
    for (; contains && it1 < subSet.length; ) {
      String s = subSet[it1];
      it1++;
      // Skips repeats in subSet, so [a, a] against [a] still counts as a subset.
      for (; it1 < subSet.length && subSet[it1].equals(subSet[it1 - 1]); it1++);
      if (it2 < superSet.length) {
        // Advances to the current item. For example, [a, c] against [a, b, c] finds a at 0 and c
        // at 2, so the result is true.
        for(; it2 < superSet.length && !s.equals(superSet[it2]); it2++);
        if(it2 >= superSet.length) {
          contains = false;
        }
        it2 ++;
      } else {
        contains = false;
      }
    }
    return contains;
  }

  /**
   * Extract the name of the node. This is the local name for element nodes.
   *
   * @param node The node.
   * @return The name of the node.
   */
  static String localNameOf(AuthorNode node) {
    String localName;
    switch(node.getType()) {
      // Element node
      case 0: {
        localName = ((AuthorElement) node).getLocalName();
        break;
      }
      // Attribute node
      case 6: {
        AuthorElementBaseInterface ael = (AuthorElementBaseInterface) ((AuthorAttributeNode) node).getParent();
        localName = ael.getLocalName();
        break;
      }
      default :
        localName = node.getName();
    }
    return localName;
  }
  
  /**
   * Get the local names of the attributes of the element or of the element's parent. 
   * 
   * @param e The element.
   * @return The attribute names.
   */
  private static String[] getAttributeLocalNames(AuthorNode e){
    String[] strings = null;
    AuthorNode element = e;
    // Attribute node
    if(element.getType() == CssNode.NODE_TYPE_PSEUDO_ELEMENT) {
      element = ((AuthorAttributeNode)element).getParent();
    }
    // Element node
    if(element.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
      ElementNode ae = (ElementNode)element;
      int attributesCount = ae.getAttributesCount();
      strings = new String[attributesCount];
      boolean withNamespace = false;
      // The first pass stops at the first name that, after its prefix is removed, starts with
      // "xmlns".
      for (int i = 0; i < attributesCount && !withNamespace; i++) {
        strings[i] = stripPrefix(ae.getAttributeAtIndex(i));
        withNamespace = strings[i].startsWith("xmlns");
      }
      // The second pass tests the full names, so it drops all "xmlns" and "xmlns:*" attributes
      // before removing prefixes.
      if(withNamespace) {
        List<String> ar = new ArrayList<>();
        for (int i = 0; i < attributesCount; i++) {
          String an = ae.getAttributeAtIndex(i);
          if(!an.startsWith("xmlns")) {
            ar.add(stripPrefix(an));
          }
        }
        strings = ar.toArray(EMPTY_ARRAY);
      }
    }
    
    return strings;
  }

  /**
   * Strip the prefix from a qualified name.
   *
   * @param name The qualified name or unqualified name to be stripped.
   * @return The unqualified name.
   */
  private static String stripPrefix(String name) {
    int ns = name.indexOf(':');
    if(ns == -1) {
      return name;
    } else {
      return name.substring(ns + 1);
    }
  }

  /**
   * Get element class or element's parent class. 
   * 
   * @param e The element.
   * @return The class array.
   */
  private static String[] classNamesOf(AuthorNode e){
    String[] strings = null;
    AuthorNode element = e;
    // Attribute node
    if(element.getType() == CssNode.NODE_TYPE_PSEUDO_ELEMENT) {
      element = ((AuthorAttributeNode)element).getParent();
    }
    // Element node
    if(element.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
      AuthorElement ae = (AuthorElement)element;
      AttrValue attr = ae.getAttribute("class");
      if(attr != null){
        String value = attr.getValue();
        strings = splitClassNames(value);
      }
    }
    
    return strings;
  }

  /**
   * Splits a string containing class names separated by space.
   *
   * @param value The {@link String} to split.
   * @return The class names, or <code>null</code> if there are none.
   */
  static String[] splitClassNames(String value) {
    // The cache is keyed by the attribute value. Its entries can disappear once the value string
    // is no longer referenced elsewhere.
    String[] cached = classCache.get(value);
    // A value with no tokens caches null, which reads as a miss, so such a value is split again
    // each time.
    if(cached != null) {
      return cached;
    }
    StringBuilder literal = new StringBuilder();
    String[] result = null;
    final String processed;
    // Only a single leading '+' or '-' is removed. For example, "-a  b " gives ["a", "b"].
    if(!value.isEmpty() && (value.charAt(0) == '+' || value.charAt(0) == '-')) {
      processed = value.substring(1);
    } else {
      processed = value;
    }
    // State 0 skips whitespace; state 1 collects a token until the next whitespace.
    int state = 0;
    for(int i = 0, ln = processed.length(); i < ln; i++) {
      char charAt = processed.charAt(i);
      if(state == 0) {
        if(!CharacterClassifier.isWhitespace(charAt)) {
          state = 1;
          literal.append(charAt);
        }
      } else if(state == 1) {
        if(CharacterClassifier.isWhitespace(charAt)) {
          state = 0;
          if(literal.length() > 0) {
            result = appendToken(result, literal);
          }
        } else {
          literal.append(charAt);
        }
      }
    }
    // Flushes the last token when the value does not end in whitespace.
    if(literal.length() > 0) {
      result = appendToken(result, literal);
    }
    classCache.put(value, result);
    return result;
  }

  /**
   * Appending the resulting {@link String} to the already parsed array of Strings.
   *
   * @param destination the {@link String}[] to fill.
   * @param literal the {@link StringBuilder} that is already filled.
   * @return The new array.
   */
  private static String[] appendToken(String[] destination, StringBuilder literal) {
    final String[] result;
    if(destination == null) {
      // The array grows by one for each token. The builder is then cleared so the next token can
      // be collected.
      result = new String[1];
    } else {
      result = new String[destination.length + 1];
      System.arraycopy(destination, 0, result, 0, destination.length);
    }
    result[result.length - 1] = literal.toString();
    literal.setLength(0);
    return result;
  }

  @Override
  public int compareTo(ElementKey key) {
    // Orders by name, then by the sorted classes, then by the sorted attributes.
    int compareTo = name.compareTo(key.name);
    if(compareTo == 0) {
      compareTo = compareArrays(classNames, key.classNames);
    }
    if(compareTo == 0) {
      compareTo = compareArrays(attributeNames, key.attributeNames);
    }
    return compareTo;
  }

  /**
   * Compare two string arrays item by item, then by length.
   *
   * @param a the first array
   * @param b the second array
   * @return a negative value if a comes before b, 0 if they are identical, a positive value if b comes before a.
   */
  private static int compareArrays(String[] a, String[] b) {
    int result = 0;
    int itemsToCheck = Math.min(a.length, b.length);
    for(int i = 0; i < itemsToCheck && result == 0; i++) {
      result = a[i].compareTo(b[i]);
    }
    if(result == 0) {
      // A shared prefix makes the shorter array come first, so [a] sorts before [a, b].
      result = a.length - b.length;
      }
    return result;
  }
}
