/*
 * Adds one data attribute for each pseudo-class of an element to the rendering attribute map;
 * processing-instruction nodes get none.
 */
package ro.dalvetec.ecss.webapp.attributes;

import java.util.List;
import java.util.Map;

import ro.dalvetec.ecss.dom.AttributedNode;
import ro.dalvetec.ecss.dom.ProcessingInstructionNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * Marks elements with their pseudo-classes.
 */
public class EntityRenderer implements AttributeContributor {

  @Override
  public void decorateElement(AuthorElement node, Map<String, String> attributes, List<String> classes) {
    // The cast needs every element passed in to be an AttributedNode.
    AttributedNode e = (AttributedNode) node;
    for (String pseudoClass : e.getPseudoClasses()) {
      // A pseudo-class named focus becomes data-pseudoclass-focus="true"; a repeated name rewrites
      // the same key.
      attributes.put("data-pseudoclass-" + pseudoClass, "true");
    }
  }

  @Override
  public void decorateNode(ProcessingInstructionNode node, Map<String, String> map, List<String> classes) {
    //Nothing
  }
  
}
