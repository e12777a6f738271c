/*
 * Declares the hooks through which contributors add HTML attributes and CSS classes for an element
 * or a processing-instruction node; reset does nothing by default.
 */
package ro.dalvetec.ecss.webapp.attributes;

import java.util.List;
import java.util.Map;

import ro.dalvetec.ecss.dom.ProcessingInstructionNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

public interface AttributeContributor {

  public void decorateElement(AuthorElement element, Map<String, String> htmlAttributes, List<String> classes);

  public void decorateNode(ProcessingInstructionNode node,
      Map<String, String> htmlAttributes, List<String> classes);

  public default void reset() {}
}
