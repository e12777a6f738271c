/*
 * Adds data-empty="true" to elements whose isEmptyCSS3 check holds; processing-instruction nodes
 * and other elements get nothing.
 */
package ro.dalvetec.ecss.webapp.attributes;

import java.util.List;
import java.util.Map;

import ro.dalvetec.ecss.dom.ProcessingInstructionNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * Adds the "data-empty" attribute if the given element is empty.
 */
public class TextStyleRenderer implements AttributeContributor {

  @Override
  public void decorateElement(AuthorElement node, Map<String, String> attributes, List<String> classes) {
    // A failed check writes nothing, so the attribute is absent rather than set to false.
    if (node.isEmptyCSS3()) {
      attributes.put("data-empty", "true");
    }
  }

  @Override
  public void decorateNode(ProcessingInstructionNode node, Map<String, String> map, List<String> classes) {
    //Nothing
  }
  
}
