package ro.dalvetec.ecss.css;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.flute.css.sac.Selector;
import org.w3c.flute.parser.LexicalUnitImpl;
import org.w3c.flute.parser.selectors.AbstractLocalizableSelector;

import ro.dalvetec.ecss.css.CssInspectorResolvedModel.ElementStylesDescriptor;
import ro.dalvetec.ecss.css.CssInspectorResolvedModel.PropertyDescriptor;
import ro.dalvetec.ecss.css.CssInspectorResolvedModel.RuleDescriptor;
import ro.dalvetec.ecss.css.CssInspectorResolvedModel.RuleLocatorDescriptor;
import ro.dalvetec.ecss.extensions.api.AuthorElementBaseInterface;

/**
 * Factory for the Resolved Model used to display the information
 * in the CSS Inspector Dialog.
 * 
 */
public class CssInspectorModelFactory {
  
  /**
   * Map of namespaces used when serializing selectors.
   */
  private final Map namespaces;

  /**
   * Constructor. 
   * 
   * @param namespacePrefixesMap Map with namespaces used when serializing selectors.
   */
  public CssInspectorModelFactory(Map namespacePrefixesMap) {
    this.namespaces = namespacePrefixesMap;
  }

  /**
   * Computes which property declarations are overridden by others. Iterates
   * declarations in reverse order (the last one in the list is the first one
   * in the winning list) and tracks property states.
   * 
   * @param propertyStateTracker Property state tracker
   * @param isAncestor If the tracker should use information from ancestors.
   * @param declarations List of declarations to process.
   * @return a map containing information about which declarations are overridden by other.
   */
  private static Map<PropertyDeclaration, Boolean> computeOverridden(
      PropertyStateTracker propertyStateTracker, boolean isAncestor, List<PropertyDeclaration> declarations) {
    // Walks the declarations from last to first because isSuppressed marks the first declaration
    // it sees as emitted. For a rule { color: red; color: blue }, blue is checked first and stays
    // active, and red is then struck.
    Map<PropertyDeclaration, Boolean> toReturnMap = new HashMap<PropertyDeclaration, Boolean>();
    for (int i = declarations.size() - 1; i >= 0; i--) {
      PropertyDeclaration decl = declarations.get(i);
      // Uses the same filter as buildRuleDescriptor, so hidden declarations never mark a property
      // as emitted. The map has an entry for every declaration that will be displayed.
      if (isPropertyVisible(isAncestor, decl.getProperty())) {
        // isSuppressed changes the tracker's state, so the call order decides which declaration
        // wins.
        toReturnMap.put(decl, propertyStateTracker.isSuppressed(decl.getProperty(), decl.isImportant()));
      }
    }
    return toReturnMap;
  }
  
  /**
   * Builds the list of descriptors for an element and its ancestors
   * 
   * @param styles A map (elementInfo -> matched rules) of the element and its ancestors
   * @return The list of element descriptors.
   */
  private List<ElementStylesDescriptor> buildElementStyles(Map<AuthorElementBaseInterface, List<StyleRule>> styles) {
    List<ElementStylesDescriptor> toReturn = new ArrayList<ElementStylesDescriptor>();    
    // One tracker is shared by the element and all its ancestors. A property already emitted lower
    // in the tree is therefore struck in every later section.
    PropertyStateTracker propertyStateTracker = new PropertyStateTracker();
    boolean isAncestor = false;
    // Entries are read in map order. The first entry is treated as the element itself and every
    // later one as an ancestor. Within each list, an earlier rule claims a property before a later
    // one.
    for(Map.Entry<AuthorElementBaseInterface, List<StyleRule>> entry : styles.entrySet()) {
      ElementStylesDescriptor elementDesc = new ElementStylesDescriptor();
      elementDesc.setAncestorInheritedRules(isAncestor);
      toReturn.add(elementDesc);

      AuthorElementBaseInterface elem = entry.getKey();
      List<StyleRule> rules = entry.getValue();      
      // Record the list of properties that will be emitted
      propertyStateTracker.recordDeclarations(rules);
      // Process each rule and gather data
      for (StyleRule rule : rules) {
        RuleDescriptor ruleDesc = buildRuleDescriptor(rule, propertyStateTracker, isAncestor);
        elementDesc.getRulesDescriptors().add(ruleDesc);
      }
      // Remove all properties that have an inherit value. 
      // These should be skipped when processed for parents.
      propertyStateTracker.removeInheritedStates();
      
      // build display name (6 is the pseudo-element node type)
      if(elem.getType() == CssNode.NODE_TYPE_PSEUDO_ELEMENT) {
        String parentElementName = elem.getParentElement().getDisplayName();
        String pseudoName = elem.getLocalName();
        // Assumes every node of this type is a CssNode. Any other implementation fails here with a
        // ClassCastException.
        int level = ((ro.dalvetec.ecss.css.CssNode)elem).getPseudoLevel();
        // Level 1 shows no number, for example "p:before", while level 2 shows "p:before(2)".
        if(level == 1) {
          elementDesc.setDisplayName(parentElementName + ":" + pseudoName);
        } else {
          elementDesc.setDisplayName(parentElementName + ":" + pseudoName + "(" + level + ")");
        }
      } else {
        elementDesc.setDisplayName(elem.getDisplayName());
      }
      // Set after the first entry, so every later entry is handled as an ancestor.
      isAncestor = true;
    } 
    return toReturn;
  }
  
  /**
   * Processes a rule and returns a RuleDescriptor containing the data necessary for the UI.
   * 
   * @param rule The rule to process.
   * @param propertyStateTracker Tracks if a particular property is overridden. 
   *            This method also populates the tracker.
   * @param ancestor If the rule is a rule processed for an ancestor of an element.
   * @return The rule descriptor, empty if the selector is not localizable.
   */
  private RuleDescriptor buildRuleDescriptor(StyleRule rule, PropertyStateTracker propertyStateTracker, 
      boolean ancestor) {
    RuleDescriptor ruleDesc = new RuleDescriptor();
    Selector selector = rule.selector;
    
    // Rules with non-localizable selectors produce a descriptor with no selector, locator or
    // properties. Their declarations never reach the tracker, so they strike nothing.
    if (!(selector instanceof AbstractLocalizableSelector)) {
      return ruleDesc;
    }

    // Set selector string
    ruleDesc.setSelector(selector.getSerialization(namespaces));

    // Create rule locator
    ruleDesc.setLocator(buildRuleLocator((AbstractLocalizableSelector) selector));

    // Compute which declarations are overridden
    List<PropertyDeclaration> declarations = rule.getPropertyDeclarations();
    // Computed before the forward loop below, because the overridden flags depend on the reverse
    // walk.
    Map<PropertyDeclaration, Boolean> overridden = computeOverridden(propertyStateTracker, ancestor, declarations);
    
    // Build the property description for each property
    for (PropertyDeclaration decl : declarations) {
      String property = decl.getProperty();
      // For ancestors only the inherited properties (and the backgrounds) are displayed.
      if (isPropertyVisible(ancestor, property)) {
        PropertyDescriptor propDesc = new PropertyDescriptor();
        ruleDesc.getProperties().add(propDesc);
        // Never null here, since computeOverridden stored every declaration that passes the same
        // visibility check.
        propDesc.setOverridden(overridden.get(decl));
        
        propDesc.setName(property);
        // Multi-valued properties keep the whole value, the others only the first unit
        if(!ro.dalvetec.ecss.css.PropertyNameChecker.isMultiValued(property)) {
          // Only the first lexical unit is kept, so a value made of the units "a b" is shown as
          // "a".
          StringBuilder valueBuilder = new StringBuilder();
          ((LexicalUnitImpl) decl.getValue()).toStringNoNext(valueBuilder);
          propDesc.setValue(valueBuilder.toString());
        } else {
          propDesc.setValue(decl.getValue().toString());
        }
        
        propDesc.setImportant(decl.isImportant());
      }
    }
    return ruleDesc;
  }
  
  /**
   * Builds a rule locator descriptor. If the URI associated with the selector is null,
   * the selector does not have a declaration and we return a null value.
   * 
   * @param selector The selector for which we create the locator.     
   * @return The descriptor or <code>null</code> if no actual rule exists in a style.
   */
  private RuleLocatorDescriptor buildRuleLocator(AbstractLocalizableSelector selector) {
    RuleLocatorDescriptor locator = new RuleLocatorDescriptor();
    String uri = selector.getUri();
    // A null locator makes the renderer show the rule without a link.
    if(uri == null) {
      return null;
    }
    
    locator.setLocation(uri);
    locator.setLine(selector.getLine());
    return locator;
  }

  /**
   * When we are in ancestor mode all properties that are not inherited
   * must not be displayed (with the exception of background color, and image)
   * 
   * @param ancestor If we display the property for an ancestor
   * @param property The property name.
   * @return <code>true</code> if visible.
   */
  private static boolean isPropertyVisible(boolean ancestor, String property) {
    // Every property is visible for the element itself. Ancestors only show what they can pass
    // down, plus the two background properties.
    return !ancestor 
        || Styles.isInheritable(property) 
        || "background-color".equals(property)
        || "background-image".equals(property);
  }

  /**
   * Creates a resolved model from a snapshot of the CSS model.
   * 
   * @param aebi The inspected node.
   * @param snapshot The snapshot of the CSS model.
   * @return The resolved model for the node.
   */
  public CssInspectorResolvedModel createResolvedModel(AuthorElementBaseInterface aebi, CssModelSnapshot snapshot) {
    // Element, marker and each pseudo level go through a separate buildElementStyles call. Each
    // call has its own tracker, so they never strike one another.
    Map<Integer, List<ElementStylesDescriptor>> beforePseudoDescMap = buildPseudoLevels(snapshot.getBeforePseudoRules());
    Map<Integer, List<ElementStylesDescriptor>> afterPseudoDescMap = buildPseudoLevels(snapshot.getAfterPseudoRules());
    CssInspectorResolvedModel toReturn = new CssInspectorResolvedModel(buildElementStyles(snapshot.getElementRules()), 
        buildElementStyles(snapshot.getMarkerRules()), beforePseudoDescMap, afterPseudoDescMap );
    return toReturn;
  }

  /**
   * Creates {@link CssInspectorResolvedModel} for pseudo levels.
   *  
   * @param styleMap Map from pseudo level to styles.
   * 
   * @return The resulted map.
   */
  private Map<Integer, List<ElementStylesDescriptor>> buildPseudoLevels(
      Map<Integer, LinkedHashMap<AuthorElementBaseInterface, List<StyleRule>>> styleMap) {
    // Each level gets its own descriptors and tracker, so :before(1) and :before(2) are resolved
    // independently.
    Map<Integer, List<ElementStylesDescriptor>> toReturn = new HashMap<Integer, List<ElementStylesDescriptor>>();
    for (Integer level : styleMap.keySet()) {
      LinkedHashMap<AuthorElementBaseInterface, List<StyleRule>> styles = styleMap.get(level);
      List<ElementStylesDescriptor> elementsStyleDescList = buildElementStyles(styles);
      toReturn.put(level, elementsStyleDescList);
    }
    return toReturn;
  }
  
  /**
   * Used to record information related to strikethrough across multiple elements.
   */
  private static class PropertyStateTracker {
  
    /**
     * Property state class. E.g: if the declaration is important,
     * also displayed and is superior to a previous one (important or not), 
     * a strikethrough must be added. 
     **/
    private static class PropertyState {
      /**
       * If the property has !important.
       */
      private boolean important;
      /**
       * If the property was emitted (already displayed).
       */
      private boolean emitted;
      /**
       * If the property has an inherit value.
       */
      private boolean hasInheritValue;
      /**
       * Constructor.
       * 
       * @param important The property state for !important.
       * @param emitted If the property was emitted (already displayed).
       * @param hasInheritValue If the property has an inherit value.
       */
      public PropertyState(boolean important, boolean emitted, boolean hasInheritValue) {
        this.important = important;
        this.emitted = emitted;
        this.hasInheritValue = hasInheritValue;
      }

      @Override
      public String toString() {
        return "PropertyState [important=" + important 
            + ", emitted=" + emitted
            + ", hasInheritValue=" + hasInheritValue
            + "]";
      }
    }
    
    /**
     * Map of property states indexed by property name.
     */
    private final Map<String, PropertyState> states = new HashMap<String, PropertyState>();
    
    /**
     * Records information about a list of style rules.
     * 
     * @param rules The list of rules.
     */
    public void recordDeclarations(List<StyleRule> rules) {
      for (StyleRule r : rules) {
        List<PropertyDeclaration> declarations = r.getPropertyDeclarations();
        for (PropertyDeclaration propDecl : declarations) {
          recordProperty(
              propDecl.getProperty(), 
              propDecl.isImportant(),
              // Inherit value property
              propDecl.getValue().getLexicalUnitType() == 12);
        }
      }
    }

    /**
     * Records information about a particular property.
     * 
     * @param property Property name.
     * @param isImportant If it includes !important.
     * @param hasInheritValue If the property has an inherit value.
     */
    private void recordProperty(String property, boolean isImportant, boolean hasInheritValue) {
      // The first declaration creates the state. Later ones change it only when they are
      // !important, so once important a state stays important. hasInheritValue follows the last
      // important declaration recorded.
      PropertyState propState = states.get(property);
      if (propState == null) {
        propState = new PropertyState(isImportant, false, hasInheritValue);
        states.put(property, propState);
      } else if (isImportant) {
        propState.important = isImportant;
        propState.hasInheritValue = hasInheritValue;
      }
    }

    /**
     * Verifies if a property should be marked with a strikethrough. Also 
     * changes the emitted status from false to true when a property is allowed to 
     * be emitted (not suppressed).
     * 
     * @param property The property name.
     * @param isImportant If the property has !important.
     *        
     * @return <code>true</code> if this property is suppressed, 
     *         of emitted earlier <code>false</code> otherwise 
     */
    public boolean isSuppressed(String property, boolean isImportant) {
      boolean isSuppressed = false;
      PropertyState propState = states.get(property);
      if (propState != null) {
        // Properties that were never recorded are never struck. A normal declaration loses to any
        // recorded !important one. An important declaration is struck only if the property was
        // already emitted.
        if ( (!isImportant && propState.important) || propState.emitted ) {
          isSuppressed = true;
        } else {
          propState.emitted = true;
        }
      }
      return isSuppressed;
    }

    /**
     * Removes all properties that have an inherit value.
     */
    public void removeInheritedStates() {
      // Removes entries through the iterator; calling states.remove inside the loop would throw
      // ConcurrentModificationException.
      Iterator<String> it = states.keySet().iterator();
      while (it.hasNext()) {
        String key = it.next();
        PropertyState state = states.get(key);
        if (state.hasInheritValue) {
          // remove processed inherited property
          it.remove();
        }
      }
      
    }
  }

}
