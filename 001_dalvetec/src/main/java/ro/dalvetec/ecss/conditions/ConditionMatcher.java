package ro.dalvetec.ecss.conditions;

import java.util.Map;

import ro.dalvetec.ecss.dom.ContainerNode;

/**
 * Decide if a container element matches
 *
 */
public interface ConditionMatcher {

  /**
   * Test if the element matches the builded condition for (propName, valueConstraints, parentalConstraints) 
   * 
   * @param element The XML element. 
   * @param customOptions Custom options for serializing the DOM.
   * 
   * @return <code>true</code> if element matches the build condition. 
   */
  public boolean matches(ContainerNode element, Map<String, Object> customOptions);

}
