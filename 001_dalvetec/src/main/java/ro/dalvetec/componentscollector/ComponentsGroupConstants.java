package ro.dalvetec.componentscollector;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Component group constants.
 */
@SkipObfuscate(
    classes = SkipLevel.NOT_SPECIFIED, 
    fields = SkipLevel.NOT_SPECIFIED, 
    methods = SkipLevel.PUBLIC)
public enum ComponentsGroupConstants {
  /**
   * Only local components (components from the edit file).
   */
  LOCAL_COMPONENTS(0),
  /**
   * All components (including local and the referenced ones).
   */
  ALL_COMPONENTS(1),
  /**
   * All components, omitting the local components. 
   */
  ALL_COMPONENTS_WITHOUT_CURRENT(2),
  /**
   * All available components which can be referenced.
   */
  ALL_REFERENCEABLE_COMPONENTS(3), 
  /**
   * All available components which can be referenced, except local ones.
   */
  ALL_REFERENCEABLE_COMPONENTS_WITHOUT_CURRENT(4),
  /**
   * Type of components used by the content completion.
   */
  ALL_REFERENCEABLE_COMPONENTS_FOR_CC(5), 
  /**
   * Type of components used by the content completion, without local components.
   */
  ALL_REFERENCEABLE_COMPONENTS_WITHOUT_CURRENT_FOR_CC(6);
  
  /**
   * The ids are separate from ordinal() and are the key used by getComponentsGroupConstant, so
   * they must stay unique.
   */
  private final int constantId;
  
  private ComponentsGroupConstants(int constantId) {
    this.constantId = constantId; 
  }
  
  /**
   * @return the id of this object. 
   */
  public int getId() {
    return constantId;
  }
  
  /**
   * Find the ComponentsGroupConstants object indicated by the specified id. 
   * 
   * @param id one of the enum constants associated with the created object.
   * 
   * @return The ComponentsGroupConstants object associated with the indicated id or null.
   */
  public static ComponentsGroupConstants getComponentsGroupConstant(int id) {
    // Linear scan over the constants. An id with no matching constant yields null rather than an
    // exception, so callers must handle null.
    for (ComponentsGroupConstants groupConstant : ComponentsGroupConstants.values()) {
      if(id == groupConstant.constantId) {
        return groupConstant;
      }
    }
    return null;
  }
}
