package ro.dalvetec.ecss.css;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Class used as storage container to retain element, before and after object computed styles
 * from {@link CSSInspectorInfo inspector info object}.
 *
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public class CssInspectorComputedModel {
  /**
   * Computed style properties of current element
   */
  private Map<String, String> elementComputedStyles;
  /**
   * Computed style properties for <code>:before</code> pseudo class depending on its level
   */
  private final Map<Integer, Map<String, String>> beforeComputedStyles = new HashMap<>();
  /**
   * Computed style properties for <code>:after</code> pseudo class depending on its level
   */
  private final Map<Integer, Map<String, String>> afterComputedStyles = new HashMap<>();
  /**
   * Computed style properties for <code>:marker</code> pseudo class. It is a merge of all levels.
   */
  private final Map<String, String> markerComputedStyles = new TreeMap<>();
  
  /**
   * Constructor
   */
  public CssInspectorComputedModel() {
    
  }
  
  /**
   * Set element computed styles
   * @param computedStyles The computed styles of the element
   */
  public void setElementComputedStyles(Map<String, String> computedStyles) {
    // The map is stored by reference. Element styles stay null until this is called.
    elementComputedStyles = computedStyles;
  }

  /**
   * Set the <code>:before</code> pseudo class computed styles depending on its level
   * @param computedStyles The computed styles of the element
   * @param level The level of <code>:before</code>
   */
  public void setBeforeComputedStyles(Map<String, String> computedStyles, int level) {
    // One map is kept per level, and a second call for the same level replaces the earlier map.
    beforeComputedStyles.put(level, computedStyles);
  }

  /**
   * Set the <code>:after</code> pseudo class computed styles depending on its level
   * @param computedStyles The computed styles of the element
   * @param level The level of <code>:after</code>
   */
  public void setAfterComputedStyles(Map<String, String> computedStyles, int level) {
    afterComputedStyles.put(level, computedStyles);
  }

  /**
   * Return the computed styles of current element
   * @return the styles
   */
  public Map<String, String> getElementComputedStyles() {
    return elementComputedStyles;
  }

  /**
   * Return the computed styles of its before pseudo elements groubed by its level
   * @return the styles
   */
  public Map<Integer, Map<String, String>> getBeforeComputedStyles() {
    return beforeComputedStyles;
  }
  
  /**
   * Return the computed styles of its after pseudo elements groubed by its level
   * @return the styles
   */
  public Map<Integer, Map<String, String>> getAfterComputedStyles() {
    return afterComputedStyles;
  }
  
  /**
   * Adds the given styles to the ::marker computed styles.
   * @param markerStyle The styles to add.
   */
  public void setMarkerStyle(Map<String, String> markerStyle) {
    // The styles from every call are merged into one map. A later value for the same property
    // overwrites an earlier one, and the keys stay sorted by name.
    markerComputedStyles.putAll(markerStyle);
  }
  
  /**
   * Return the computed styles from this element with ::marker and level:all
   * @return the styles
   */
  public Map<String, String> getMarkerComputedStyle() {
    // This returns the live merged map, not a copy.
    return markerComputedStyles;
  }
}
