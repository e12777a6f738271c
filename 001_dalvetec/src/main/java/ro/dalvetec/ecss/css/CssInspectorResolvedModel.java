/*
 * Holds the style data resolved for one element, grouped the way an inspector lists it: the
 * element's own matched rules, the rules for its ::marker pseudo-element, and the rules for
 * ::before and ::after pseudo-elements keyed by an integer level. Each ElementStylesDescriptor
 * names where a group of rules came from and holds RuleDescriptors. Each RuleDescriptor holds
 * PropertyDescriptors and a RuleLocatorDescriptor that points at the rule's source. The nested
 * toString methods chain, so printing an ElementStylesDescriptor prints every rule and property
 * under it.
 */
package ro.dalvetec.ecss.css;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * The constructor keeps the four collections exactly as passed, and each getter returns that same
 * reference. A change made through a getter is therefore seen by the model and by every other
 * caller.
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public class CssInspectorResolvedModel {
  
  private final List<ElementStylesDescriptor> elementStyles;
  
  private final List<ElementStylesDescriptor> markerPseudoElementStyles;
  
  /**
   * Levels are the map keys; a null map passed to the constructor makes the matching
   * getBeforeLevels or getAfterLevels call throw.
   */
  private final Map<Integer, List<ElementStylesDescriptor>> beforePseudoElementStyles;
  
  private final Map<Integer, List<ElementStylesDescriptor>> afterPseudoElementStyles;

  public CssInspectorResolvedModel(
      List<ElementStylesDescriptor> elementStyles,
      List<ElementStylesDescriptor> markerPseudoElementStyles,
      Map<Integer, List<CssInspectorResolvedModel.ElementStylesDescriptor>> beforePseudoElementStyles,
      Map<Integer, List<CssInspectorResolvedModel.ElementStylesDescriptor>> afterPseudoElementStyles) {
    this.elementStyles = elementStyles;
    this.markerPseudoElementStyles = markerPseudoElementStyles;
    this.beforePseudoElementStyles = beforePseudoElementStyles;
    this.afterPseudoElementStyles = afterPseudoElementStyles;
  }

  /**
   * @return the ::before pseudo-element levels, sorted in descending order.
   */
  public List<Integer> getBeforeLevels() {
    // Copying the key set into a new list lets it be sorted without touching the map; keys {0, 2,
    // 1} give [2, 1, 0], the reverse of what getAfterLevels returns for the same keys.
    final ArrayList<Integer> levels = new ArrayList<>(getBeforePseudoElementStyles().keySet());
    Collections.sort(levels, Collections.reverseOrder());
    return levels;
  }
  
  /**
   * @return the sorted ::after pseudo-element levels.
   */
  public List<Integer> getAfterLevels() {
    final ArrayList<Integer> levels = new ArrayList<>(getAfterPseudoElementStyles().keySet());
    // Natural ascending order, so keys {0, 2, 1} give [0, 1, 2].
    Collections.sort(levels);
    return levels;
  }
  
  /**
   * @return the list of element styles.
   */
  public List<ElementStylesDescriptor> getElementStyles() {
    return elementStyles;
  }

  /**
   * @return styles which apply on the ::marker pseudo-element.
   */
  public List<CssInspectorResolvedModel.ElementStylesDescriptor> getMarkerPseudoElementStyles() {
    return markerPseudoElementStyles;
  }

  /**
   * @return styles which apply on ::before pseudo-elements.
   */
  public Map<Integer, List<CssInspectorResolvedModel.ElementStylesDescriptor>> getBeforePseudoElementStyles() {
    return beforePseudoElementStyles;
  }

  /**
   * @return styles which apply on ::after pseudo-elements.
   */
  public Map<Integer, List<CssInspectorResolvedModel.ElementStylesDescriptor>> getAfterPseudoElementStyles() {
    return afterPseudoElementStyles;
  }

  @API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
  public static class ElementStylesDescriptor{
    /**
     * The display text for the element which matches a particular set of rules.
     */
    private String displayName;
    
    /**
     * <code>True</code> if the rules displayed apply beyond this element.
     */
    private boolean  ancestorInheritedRules;
    
    /**
     * Starts as an empty mutable list, and the getter hands out this same list, so callers can add
     * rules straight into it; toString streams whichever list is current.
     */
    private List<RuleDescriptor> rulesDescriptors = new ArrayList<>();
    
    public String getDisplayName() {
      return displayName;
    }
    
    public void setDisplayName(String displayName) {
      this.displayName = displayName;
    }
    
    public List<RuleDescriptor> getRulesDescriptors() {
      return rulesDescriptors;
    }
    
    public void setRulesDescriptors(List<RuleDescriptor> rulesDescriptors) {
      this.rulesDescriptors = rulesDescriptors;
    }
    
    public boolean isAncestorInheritedRules() {
      return ancestorInheritedRules;
    }
    
    public void setAncestorInheritedRules(boolean ancestorInheritedRules) {
      this.ancestorInheritedRules = ancestorInheritedRules;
    }
    
    @Override
    public String toString() {
      // For display name "div" with ancestorInheritedRules false, the output is "div" and a
      // newline, then each rule's block joined by newlines; with the flag set, the same text is
      // prefixed by "Inherited from: ".
      return (ancestorInheritedRules ? "Inherited from: " : "") + displayName + "\n" +  getRulesDescriptors().stream().map(Object::toString).collect(Collectors.joining("\n"));
    }
  }
  
  @API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
   public static class PropertyDescriptor{
    /**
     * The property name.
     */
    private String name;
    
    /**
     * The property value. Could be the CSS value with replacements.
     */
    private String value;
    
    /**
     * The property was overridden or not in the current context.
     */
    private boolean overridden;
    
    /**
     * <code>True</code> if the property ends with: !important.
     */
    private boolean important;
    
    
    public String getName() {
      return name;
    }
    
    public void setName(String name) {
      this.name = name;
    }
    
    public String getValue() {
      return value;
    }
    
    public void setValue(String value) {
      this.value = value;
    }
    
    public boolean isOverridden() {
      return overridden;
    }
    
    public void setOverridden(boolean overridden) {
      this.overridden = overridden;
    }

    public boolean isImportant() {
      return important;
    }
    public void setImportant(boolean important) {
      this.important = important;
    }
    
    @Override
    public String toString() {
      // For name "color", value "red", important true and overridden false this yields
      // "color:red!important | isOverriden: false", with the important marker glued to the value.
      return name + ":" + value + (important ? "!important" : "") + " | isOverriden: " + overridden;
    }
  }
  
  /**
   * A line of -1 means no line is known, which is also the starting value.
   */
  @API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
  public static class RuleLocatorDescriptor{
    /**
     * The rule location.
     */
    private String location = null;

    /**
     * The line inside the source holding the CSS rule.
     */
    private int line = -1;
    
    public String getLocation() {
      return location;
    }
    
    public void setLocation(String location) {
      this.location = location;
    }

    public int getLine() {
      return line;
    }
    
    public void setLine(int line) {
      this.line = line;
    }

    @Override
    public String toString() {
      return location + (line != -1 ? "#" + line : "");
    }
  }
  
  @API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
  public static class RuleDescriptor {
    /**
     * The CSS rule selector
     */
    private String selector;
    
    /**
     * The rule location and line.
     */
    private RuleLocatorDescriptor locator;
    
    private List<PropertyDescriptor> properties = new ArrayList<>();

    public String getSelector() {
      return selector;
    }
    
    public void setSelector(String selector) {
      this.selector = selector;
    }
    
    public RuleLocatorDescriptor getLocator() {
      return locator;
    }
    
    public void setLocator(RuleLocatorDescriptor locator) {
      this.locator = locator;
    }
    
    public List<PropertyDescriptor> getProperties() {
      return properties;
    }
    
    public void setProperties(List<PropertyDescriptor> properties) {
      this.properties = properties;
    }

    @Override
    public String toString() {
      // Each property goes on its own line, indented by two spaces, so selector "p" with one
      // property prints "p {", that property's line, then "}"; the locator is not part of the
      // output.
      return selector + " {\n  " + properties.stream().map(Object::toString).collect(Collectors.joining("\n  ")) + "\n}";
    }
  }
}
