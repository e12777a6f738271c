/*
 * Marks reference nodes for the client. An element that is itself a reference, or whose parent is
 * one, gets data-reference, and when that parent is an element with an href, the URL goes into
 * data-url. Processing-instruction nodes get nothing.
 */
package ro.dalvetec.ecss.webapp.attributes;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.dom.ProcessingInstructionNode;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.webapp.plugin.URLStreamHandlerWithContextUtil;

public class StyleClassRenderer implements AttributeContributor {
  private static final Logger logger = LoggerFactory.getLogger(StyleClassRenderer.class.getName());

  @Override
  public void decorateElement(AuthorElement element, Map<String, String> htmlAttributes, List<String> classes) {
    // The parent is read before any check, so the element is expected to have one.
    AuthorNode parent = element.getParent();
    if(element.getType() == AuthorNode.NODE_TYPE_REFERENCE) {
      htmlAttributes.put("data-reference", "true");
    }
    
    if(parent.getType() == AuthorNode.NODE_TYPE_REFERENCE) {
      htmlAttributes.put("data-reference", "true");
      
      if(parent instanceof AuthorElement) {
        AuthorElement parentE = (AuthorElement)parent;
        AttrValue attribute = parentE.getAttribute("href");
        if(attribute != null && attribute.getValue() != null) {
          // The href is parsed and written in the stripped external form produced by the
          // context-aware URL utility; a value that is not a valid URL is logged and written
          // unchanged.
          URLStreamHandlerWithContextUtil inst = URLStreamHandlerWithContextUtil.getInstance();
          String strippedValue = attribute.getValue();
          try {
            URL url = new URL(attribute.getValue());
            strippedValue = inst.toStrippedExternalForm(url);
          } catch (MalformedURLException e) {
            logger.error("The href attribute could not be parsed as an URL", e);
          }
          htmlAttributes.put("data-url", strippedValue);
        }
      } 
    }
  }
  
  @Override
  public void decorateNode(ProcessingInstructionNode node,
      Map<String, String> htmlAttributes, List<String> classes) {
    // Do nothing
    
  }

}
