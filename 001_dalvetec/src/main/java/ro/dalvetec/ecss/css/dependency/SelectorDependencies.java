package ro.dalvetec.ecss.css.dependency;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.ecss.css.CssNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;

/**
 * Keep the style sheet dependencies. 
 */
public class SelectorDependencies {
  /**
   * Logger for logging.
   */
  private static final Logger log = LoggerFactory.getLogger("ro.dalvetec.ecss.css.c.c");
  
  /**
   * Values are created on first use through computeIfAbsent, so a key maps to one DependencyValue
   * whose name sets are filled in afterwards.
   */
  private final ConcurrentHashMap<ElementKey, DependencyValue> attributeDependencies = 
    new ConcurrentHashMap<ElementKey, DependencyValue>(0);
  private final ConcurrentHashMap<ElementKey, DependencyValue> pseudoClassDependencies = 
      new ConcurrentHashMap<ElementKey, DependencyValue>(0);
  /**
   * A LinkedHashMap, so lookups walk the keys in the order the sibling dependencies were first
   * added.
   */
  private final HashMap<ElementKey, Set<ElementKey>> siblingDependencies = new LinkedHashMap<ElementKey, Set<ElementKey>>(0);
  private final Set<ElementKey> positionDependencies = new LinkedHashSet<ElementKey>(0);
  /**
   * Maps each key to the deepest child level any selector needs; addChildrenDependency only ever
   * raises it.
   */
  private final Map<ElementKey, Integer> childrenDependencies = new HashMap<ElementKey, Integer>(0);
  
  /**
   * Empty state dependencies
   */
  private final Set<ElementKey> emptyStateDependencies = new HashSet<ElementKey>();

  /**
   * Get the dependent sibling elements.
   * 
   * @return Map where for every element from a selector is associated another key of selector elements. 
   */
  public Map<ElementKey, Set<ElementKey>> getSiblingDependencies() {
    // This is the live map, so changes made through it change later sibling lookups.
    return siblingDependencies;
  }

  /**
   * Get the elements that depend on their position. 
   * 
   * @return Set of position dependent element keys.
   */
  public Set<ElementKey> getPositionDependencies() {
    return positionDependencies;
  }
  
  /**
   * Gets the name values for given element.  
   * 
   * @param e Element.
   * @return Set of element names.
   */
  public Set<String> getElementNames(AuthorNode e) {
    // Stays null when the node, or the parent of a CssNode, is not an element node.
    Set<String> names = null;

    if(e instanceof CssNode){
      e = ((CssNode)e).getParent();
    }
    
    // Element node
    if(e.getType() == AuthorNode.NODE_TYPE_ELEMENT){
      // The key has no classes and no attributes, so during matching it applies to every element
      // with this local name.
      ElementKey ek = new ElementKey(
          ElementKey.localNameOf(e), 
          null, 
          null);
      // The set is created on demand, so adding names to the returned set records them as
      // dependencies.
      DependencyValue value = attributeDependencies.computeIfAbsent(ek, key -> new DependencyValue());
      if(value.names == null) {
        value.names = new TreeSet<String>();
      }
      names = value.names;
    }
    return names;
  }
  
  /**
   * Check if an element has name values.  
   * 
   * @param e Element.
   * @return <code>true</code> if the element has name dependency.
   */
  public boolean hasElementNames(AuthorNode e){
    if (e instanceof CssNode) {
      e = ((CssNode) e).getParent();
    }
    
    // Element node
    if (e.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
      // Looks up by local name, the same key that getElementNames uses.
      ElementKey ek = new ElementKey(ElementKey.localNameOf(e), null, null);
      DependencyValue values = attributeDependencies.get(ek);
      // A key that exists but has an empty or null names set counts as having no names.
      return values != null? (values.names != null && 
          !values.names.isEmpty()): 
            false;
    }
    
    return false;
  }
  
  /**
   * Test if an element depends on a specific attribute
   * 
   * @param element Element to test
   * @param attr Attribute name.
   * @return <code>true</code> if the element depends of the given attribute.
   */
  public boolean dependsOnAttribute(AuthorNode element, String attr) {
    return matches(attributeDependencies, element, attr);
  }

  /**
   * Test if an element matches an entry and its attribute value. 
   *    
   * @param dependencies Entries.
   * @param element Element to test.
   * @param attr Attribute name.
   * @return <code>true</code> if the element has dependencies.
   */
  private static boolean matches(Map<ElementKey, DependencyValue> dependencies, 
      AuthorNode element, String attr) {
    boolean matches = false;
    
    // Each stored key is a pattern and this key is the concrete element. Scanning stops at the
    // first pattern that matches and lists the name.
    ElementKey key = new ElementKey(element);
    for (Entry<ElementKey, DependencyValue> en : dependencies.entrySet()) {
      if (en.getKey().matches(key)) {
        DependencyValue value = en.getValue();
        // Both the selector attribute names and the names registered through getElementNames count
        // as dependencies.
        matches = matchesName(attr, value.attributeNames) || matchesName(attr, value.names);
        if (matches) {
          break;
        }
      }
    }
    
    return matches;
  }
  
  /**
   * Test for a given name if there is a matching attribute. Qualified name and wildcard type dependencies 
   * are tested as well. 
   * 
   * @param name Attribute name.
   * @param attributeNames Set of attributes or <code>null</code> to reject always.
   * @return <code>true</code> if name is in the attributes set.
   */
  private static boolean matchesName(String name, Set<String> attributeNames) {
    final boolean result;
    
    // A null set rejects every name; a set holding "*" accepts every name.
    if(attributeNames == null) {
      result = false;
    } else if(attributeNames.contains(ElementKey.WILDCARD)){
      result = true;
    } else if(name.contains(":")) {
      // "xml:base" always counts as a dependency, whatever the set holds.
      if("xml:base".equals(name)) {
        result = true;
      } else {
        final String localName = BasicXmlUtil.getLocalName(name);
        // A dependency without a namespace accepts the attribute under any prefix.
        if(attributeNames.contains(localName)) {
          // unqualified
          result = true;
        } else {
          boolean r = false;
          for (Iterator<String> iterator = attributeNames.iterator(); iterator.hasNext();) {
            final String dep = iterator.next();
            // A namespaced dependency is stored as "ns|local". For example, "x:id" matches a
            // stored "ns1|id".
            if(dep.endsWith("|" + localName)) {
              r = true;
              break;
            }
          }
          result = r;
        }
      }
    } else {
      // no namespace or namespace prefix provided
      result = attributeNames.contains(name) || attributeNames.contains(ElementKey.WILDCARD + "|" + name);
    }
    
    return result;
  }
  
  /**
   * Test if an element depends of a specific pseudo-class.
   * Compare the names ignoring the case.
   *
   * @param element The element to test.
   * @param pseudoClass Pseudo-class name.
   * @return <code>true</code> if the element match the pseudo-class.
   */
  public boolean dependsOnPseudoClass(AuthorNode element, String pseudoClass) {
    // Both sides are lowercased, so "Hover" and "hover" compare equal.
    boolean dependsOnPseudoClass = matches(pseudoClassDependencies, element, 
        pseudoClass != null? pseudoClass.toLowerCase(): null);
    if(dependsOnPseudoClass) {
      log.debug("The element {} depends on {}", element, pseudoClass);
    }
    return dependsOnPseudoClass;
  }

  /**
   * Get the attribute dependencies.
   * 
   * @return Map of attribute dependencies.
   */
  public Map<ElementKey, DependencyValue> getAttributeDependencies() {
    return attributeDependencies;
  }

  /**
   * Get the children dependencies.
   * 
   * @return Map of children dependencies.
   */
  public Map<ElementKey, Integer> getChildrenDependencies() {
    return childrenDependencies;
  }
  
  /**
   * Get the empty state dependencies.
   * 
   * @return Set of empty state dependencies.
   */
  public Set<ElementKey> getEmptyStateDependencies() {
    return emptyStateDependencies;
  }

  /**
   * Get the pseudo-class dependencies.
   * 
   * @return Map of pseudo-class dependencies.
   */
  public Map<ElementKey, DependencyValue> getPseudoClassDependencies() {
    return pseudoClassDependencies;
  }

  /**
   * Add a dependency to a dependency map.
   * 
   * @param key The element key.
   * @param value The dependency value.
   * @param dependencyMap The dependecy map where to add it.
   */
  private static void addDependency(final ElementKey key, final String value, ConcurrentHashMap<ElementKey, DependencyValue> dependencyMap) {
    if(key != null) {
      // Thread-safe creation of the value, but attributeNames is a TreeSet filled without a lock.
      DependencyValue dv = dependencyMap.computeIfAbsent(key, k -> new DependencyValue());
      if(dv.attributeNames == null){
        dv.attributeNames = new TreeSet<String>(); 
      }
      dv.attributeNames.add(value);
    } else {
      // The Exception is created only so the log carries the caller's stack trace; nothing is
      // added.
      log.error("Skip adding dependencies for null key in concurrent map.", new Exception());
    }
  }
  
  /**
   * Add an attribute dependency for an element from a selector.
   * 
   * @param key The element key.
   * @param attr The attribute name.
   */
  void addAttributeDependency(ElementKey key, String attr) {
    addDependency(key, attr, attributeDependencies);
    if(log.isDebugEnabled()) {
      log.debug("Add selector attribute dependency {} = @{} {} {}", 
          key, 
          attr,
          key != null? URLUtil.filterPasswords(key.getUri()) : null,
          key != null? key.getLine() : -1);
    }
  }
  
  /**
   * Add a pseudo-class dependency for an element from a selector.
   * 
   * @param key The element key.
   * @param attr The pseudo-class name.
   */
  void addPseudoClassDependency(ElementKey key, String attr) {
    // Stored lowercased to match dependsOnPseudoClass.
    addDependency(key, 
        attr != null? attr.toLowerCase() : null, 
        pseudoClassDependencies);
    
    // The name is compared before lowercasing. UNIVERSAL equals only a bare "*" with no classes or
    // attributes, so a selector such as "*.x:hover" does not warn.
    if(("hover".equals(attr) || "focus".equals(attr)) 
        && ElementKey.UNIVERSAL.equals(key)) {
      log.warn("Loose dependency for pseudoclass '{}' found in: ", attr);
      log.warn("    '{}'", key.getSerialization());
      log.warn("    {}", key.getUri());
      log.warn("    line: {}", key.getLine());
      log.warn("    Please use a more specific selector than '*'. Try adding a class condition or an attribute condition. ");
    }
    
    if(log.isDebugEnabled()) {
      log.debug("Add pseudo-class dependency {} = '{}' {} {}", 
          key, 
          attr,
          key != null? URLUtil.filterPasswords(key.getUri()) : null, 
          key != null? key.getLine() : -1);
    }
  }
  
  /**
   * Test if an element depends on other element
   * from a selector.
   * 
   * @param e The element to test.
   * @param sibling The other element to compare.
   * @return <code>true</code> if the element depends of its sibling.
   */
  public boolean dependsOnSibling(AuthorNode e, AuthorNode sibling) {
    return matchesSibling(new ElementKey(e), new ElementKey(sibling));
  }
  
  /**
   * Test if an element from a selector matches a key and the key is present
   * as a dependency.
   * @param angleKey The element as a key.
   * @param sibling The sibling to be searched against.
   * @return <code>true</code> if the sibling is dependent on the indicated element.
   */
  public boolean matchesSibling(ElementKey angleKey, ElementKey sibling) {
    boolean matches = false;
    // True when some pattern matches the element and one of its sibling patterns matches the
    // sibling.
    for (Entry<ElementKey, Set<ElementKey>> en : siblingDependencies.entrySet()) {
      if(en.getKey().matches(angleKey)) {
        ElementKey k2 = sibling;
        Set<ElementKey> s = en.getValue();
        for (Iterator<ElementKey> iterator = s.iterator(); iterator.hasNext();) {
          ElementKey elementKey = iterator.next();
          if(elementKey.matches(k2)) {
            matches = true;
            break;
          }
        }
        if(matches) {
          break;
        }
      }
    }
    if(matches) {
      log.debug("The element {} depends on sibling element {}", angleKey, sibling);
    }
    return matches;
  }

  /**
   * Test if an element from a selector matches a key that has sibling dependencies.
   * @param angleKey The element as a key.
   * @return <code>true</code> if some sibling dependency is registered for the element.
   */
  public boolean hasSiblingDependent(ElementKey angleKey) {
    boolean hasSiblingDependent = false;
    for (ElementKey key : siblingDependencies.keySet()) {
      if(key.matches(angleKey)) {
        hasSiblingDependent = true;
        break;
      }
    }
    return hasSiblingDependent;
  }

  /**
   * Test if an element depends on its position.
   * 
   * @param element The element to test.
   * @return <code>true</code> if the element depends of its position.
   */
  public boolean isPositionDependent(AuthorNode element) {
    return matchesPosition(new ElementKey(element));
  }

  /**
   * Test if an element from a selector matches a key and the key is present
   * as a dependency for position.
   * @param angleKey The element as a key.
   * @return <code>true</code> if the element from a selector matches the key.
   */
  public boolean matchesPosition(ElementKey angleKey) {
    boolean matches = false;
    for (ElementKey key : positionDependencies) {
      if(key.matches(angleKey)) {
        matches = true;
        break;
      }
    }
    
    if(matches) {
      log.debug("The element {} depends on its position. ", angleKey);
    }
    
    return matches;
  }
  
  /**
   * Test if an element depends on its empty state.
   * 
   * @param element The element to test.
   * @return <code>true</code> if the element depends of its empty state.
   */
  public boolean dependsOnEmptyState(AuthorParentNode element) {
    boolean dependsOnEmptyState = false;
    ElementKey elementKey = new ElementKey(element);
    for(final ElementKey emptyStateDep: emptyStateDependencies) {
      if(emptyStateDep.matches(elementKey)) {
        dependsOnEmptyState = true;
        break;
      }
    }
    if(dependsOnEmptyState) {
      log.debug("The element {} depends on its empty state. ", elementKey);
    }
    return dependsOnEmptyState;
  }

  /**
   * Test if an element depends on its children.
   * 
   * @param element The element to test.
   * @param level The depth level where to test the dependency.
   * @return <code>true</code> if the element depends on its children.
   */
  public boolean dependsOnChildren(AuthorNode element, int level) {
    boolean matches = false;
    ElementKey elementKey = new ElementKey(element);
    Set<Entry<ElementKey, Integer>> entrySet = childrenDependencies.entrySet();
    for (Entry<ElementKey, Integer> entry : entrySet) {
      ElementKey key = entry.getKey();
      // A stored level covers every level up to it. For example, a stored 2 matches requests for
      // levels 1 and 2 but not 3.
      if(key.matches(elementKey) && entry.getValue() >= level) {
        matches = true;
        break;
      }
    }
    if(matches) {
      log.debug("The element {} depends on children of level {}", element, level);
    }
    return matches;
  }
  
  /**
   * Add sibling dependency.
   * @param e The dependent element.
   * @param sibling The sibling element it depends on.
   */
  void addSiblingDependency(ElementKey e, final ElementKey sibling) {
    // The debug message is logged only when the key is new; later siblings for the same key are
    // added silently.
    siblingDependencies.computeIfAbsent(e, ek -> {
      if(log.isDebugEnabled()) {
        log.debug("Add sibling dependency {} = {} {} {}", 
            e, 
            sibling, 
            URLUtil.filterPasswords(e.getUri()),
            e.getLine());
      }
      return new LinkedHashSet<>();
    }).add(sibling);
  }
  
  /**
   * Add position dependency.
   * @param e The element depending on its position.
   */
  void addPositionDependency(ElementKey e) {
    positionDependencies.add(e);
    if(log.isDebugEnabled()) {
      log.debug("Add position dependency {} {} {}", 
          e, 
          URLUtil.filterPasswords(e.getUri()), 
          e.getLine());
    }
  }

  /**
   * Adds the children dependency.
   *
   * @param e the dependent element.
   * @param level the level
   */
  void addChildrenDependency(ElementKey e, int level) {
    Integer childLevel = childrenDependencies.get(e);
    // Keeps the maximum level. If 3 is stored, adding 1 changes nothing; adding 5 replaces it.
    if(childLevel == null || childLevel < level) {
      childrenDependencies.put(e, level);
      if(log.isDebugEnabled()) {
        log.debug("Add children dependency {} = {} {} {}", 
            e, 
            level, 
            URLUtil.filterPasswords(e.getUri()),
            e.getLine());
      }
    }
  }

  /**
   * Add a empty state dependency for an element from a selector.
   *
   * @param e the element to add the dependency.
   */
  public void addEmptyStateDependency(ElementKey e) {
    emptyStateDependencies.add(e);
    if(log.isDebugEnabled()) {
      log.debug("Add empty state dependency {} - {}:{}", 
          e, 
          URLUtil.filterPasswords(e.getUri()), 
          e.getLine());
    }
  }
  
  /**
   * Test if it hasSiblingDependencies. 
   * @return <code>true</code> if it has dependencies. 
   */
  public boolean hasSiblingDependencies(){
    return !siblingDependencies.isEmpty();
  }
  
  /**
   * Test if it hasPositionDependencies. 
   * @return <code>true</code> if it has dependencies. 
   */
  public boolean hasPositionDependencies(){
    return !positionDependencies.isEmpty();
  }
  
  /**
   * Test if it hasChildrenDependencies. 
   * @return <code>true</code> if it has dependencies. 
   */
  public boolean hasChildrenDependencies(){
    return !childrenDependencies.isEmpty();
  }
  
  /**
   * Test if it hasEmptyStateDependencies.
   * @return <code>true</code> if it has dependencies.
   */
  public boolean hasEmptyStateDependencies() {
    return !emptyStateDependencies.isEmpty();
  }
  
  /**
   * The element defined by an element key depends on an attribute.
   * 
   */
  public static class DependencyValue {
    private Set<String> attributeNames;
    private Set<String> names;
    
    @Override
    public String toString(){
      // Prints both sets back to back, for example "[id][a, b]".
      StringBuilder sb = new StringBuilder(0);
      if(attributeNames != null){
        sb.append(attributeNames);
      }
      if(names != null){
        sb.append(names);
      }
      
      return sb.toString();
    }
    
    public Set<String> getNames(){ 
      return names;
    }

    public Set<String> getAttributeNames(){ 
      return attributeNames;
    }
  }

}
