package ro.dalvetec.contentcompletion.external.ant;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.xml.transform.URIResolver;

import ro.dalvetec.contentcompletion.external.ant.element.IAntAttribute;
import ro.dalvetec.contentcompletion.external.ant.element.IAntElement;
import ro.dalvetec.contentcompletion.external.ant.element.ProjectElement;
import ro.dalvetec.contentcompletion.external.api.CCAttribute;
import ro.dalvetec.contentcompletion.external.api.CCElement;
import ro.dalvetec.contentcompletion.external.api.CCValue;
import ro.dalvetec.contentcompletion.external.api.ExternalSchemaManager;
import ro.dalvetec.contentcompletion.external.api.context.CCContext;
import ro.dalvetec.contentcompletion.external.api.context.CtxtAttribute;
import ro.dalvetec.contentcompletion.external.api.context.CtxtElement;

/**
 * Implementation of the external schema manager for Ant file.
 */
public class AntExternalSchemaManager implements ExternalSchemaManager {
  
  /**
   * Elements/attributes model for Ant file.
   */
  AntElementsModel model = null;

  @Override
  public void update(
      Reader contentReader, String systemID, URIResolver uriResolver,
      Map<String, String> properties) {
    // The new model is fully built before the field is replaced, so callers never see a half-built
    // model.
    AntElementsModel newModel = 
      new AntElementsModel(contentReader, systemID, uriResolver, properties);
    model = newModel;
  }

  @Override
  public List<CCElement> getRootElements() {
    List<CCElement> roots = null;
  
    if (model != null) {
      roots = new ArrayList<CCElement>(1);
      roots.add(new AntCCElement(model.getRoot()));
    }
    
    return roots;
  }

  @Override
  public List<CCElement> getElements(CCContext whatElementsCanGoHereContext) {
    List<CCElement> elements = null;
    if (model != null) {
      Stack<CtxtElement> elementStack = whatElementsCanGoHereContext.getElementStack();
      
      // A null stack skips this branch and goes on to the lookup in searchElement.
      if (elementStack != null
          && elementStack.isEmpty()) {
        // This means the stack was empty and we can return only the ROOT element.
        elements = new ArrayList<CCElement>(1);
        elements.add(new AntCCElement(model.getRoot()));
      } else {
        // Get ant element.
        IAntElement element = getAntElement(whatElementsCanGoHereContext);
        // An element that does not match the Ant model yields null, not an empty list.
        if (element != null) {
          List<IAntElement> children = element.getChildren();
          if (children != null
              && children.size() > 0) {
            elements = new ArrayList<CCElement>(children.size());
            for (Iterator<IAntElement> iAntElement = children.iterator(); iAntElement.hasNext();) {
              IAntElement antElement = iAntElement.next();
              elements.add(new AntCCElement(antElement));
            }
          }
        }
      }
    }
    
    return elements;
  }

  @Override
  public List<CCAttribute> getAttributes(CCContext whatAttributesCanGoHereContext) {
    List<CCAttribute> ccAttributes = null;
    
    if (model != null) {
      IAntElement element = getAntElement(whatAttributesCanGoHereContext);
      if (element != null) {
        List<IAntAttribute> attrs = element.getAttributes();
        if (attrs != null
            && attrs.size() > 0) {
          ccAttributes = new ArrayList<CCAttribute>(attrs.size());
          // The top of the stack is the element being edited, and its existing attributes are left
          // out of the proposals.
          CtxtElement currentElement = 
            whatAttributesCanGoHereContext.getElementStack().peek();
          List<CtxtAttribute> attributes = currentElement.getAttributes();
          for (Iterator<IAntAttribute> iAntAttribute = attrs.iterator(); iAntAttribute.hasNext();) {
            IAntAttribute attr = iAntAttribute.next();
            boolean addAttribute = true;
            if (attributes != null) {
              // Don't add a the attribute if already exists.
              for (Iterator<CtxtAttribute> iterator = attributes.iterator(); iterator.hasNext();) {
                CtxtAttribute ctxtAttribute = iterator.next();
                // The Ant name is compared with the local name of the attribute already written,
                // so a prefixed attribute is matched without its prefix.
                if (attr.getName().equals(ctxtAttribute.getLocalName())) {
                  addAttribute = false;
                  break;
                }
              }
            }
            if (addAttribute) {
              ccAttributes.add(new AntCCAttribute(attr));
            }
          }
        }
      }
    }
    return ccAttributes;
  }

  @Override
  public List<CCValue> getAttributeValues(CCContext ctxt) {
    List<CCValue> valuesList = null;
    
    if (model != null) {
      IAntElement element = getAntElement(ctxt);
      if (element != null) {
        String attributeName = ctxt.getAttributeName();
        List<IAntAttribute> attrs = element.getAttributes();
        if (attrs != null
            && attrs.size() > 0) {
          for (Iterator<IAntAttribute> iAntAttribute = attrs.iterator(); iAntAttribute.hasNext();) {
            IAntAttribute attr = iAntAttribute.next();
            // The context must supply an attribute name, because it is the receiver of equals.
            if (attributeName.equals(attr.getName())) {
              String[] possibleValues = attr.getPossibleValues();
              if (possibleValues != null
                  && possibleValues.length > 0) {
                valuesList = new ArrayList<CCValue>();
                for (int i = 0; i < possibleValues.length; i++) {
                  valuesList.add(new AntCCValue(possibleValues[i]));
                }
              }
              // Only the first attribute with this name is used; if it has no values the result
              // stays null.
              break;
            }
          }
        }
        
      }
    }
    
    return valuesList;
  }

  @Override
  public CCAttribute getAttribute(CCContext ctxt) {
    CCAttribute attribute = null;
    if (model != null) {
      IAntElement element = getAntElement(ctxt);
      if (element != null) {
        String attributeName = ctxt.getAttributeName();
        List<IAntAttribute> attrs = element.getAttributes();
        if (attrs != null
            && attrs.size() > 0) {
          for (Iterator<IAntAttribute> iAntAttribute = attrs.iterator(); iAntAttribute.hasNext();) {
            IAntAttribute attr = iAntAttribute.next();
            // Only the first attribute with a matching name is returned.
            if (attributeName.equals(attr.getName())) {
              attribute = new AntCCAttribute(attr);
              break;
            }
          }
        }
        
      }
    }
    
    return attribute;
  }

  @Override
  public CCElement getElement(CCContext ctxt) {

    if (model != null) {
      IAntElement element = getAntElement(ctxt);
      if (element != null) {
        return new AntCCElement(element);
      }
    }
    
    return null;
  }
  
  /**
   * Extracts the desired ant element from the context stack if found in the ANT project.
   * @param context Context for CC processing.
   * @return The wanted element or null.
   */
  private IAntElement getAntElement(CCContext context) {
    // The model must be non-null here; every caller checks it first.
    return searchElement(context.getElementStack());
  }
  
  /**
   * Searches for the element indicated by the stack.
   * We already have the IAntElement instance so we can search based on that.
   * @param elementStack Represents the element stack from the root element 
   * 				to the current element.
   * @return null if not found or the element otherwise
   */
  private IAntElement searchElement(Stack<CtxtElement> elementStack) {
    IAntElement element = null;
    
    // Search through the hierarchy
    // Note that we are interested only in matching from root to current element. 
    // Therefore we use elementStack.get(index) and not elementStack.pop() for we are not going from current to root.
    if (!elementStack.isEmpty()) {
    	int stackSize = elementStack.size();
      ProjectElement root = model.getRoot();
      CtxtElement currentCtxtElement = elementStack.get(0);
      // The bottom of the stack (index 0) must match the project root by qualified name, otherwise
      // nothing is found.
      if (root.getName().equals(currentCtxtElement.getQName())) {
      	// Root does match.
      	if (stackSize == 1) {
      	  // Only the root is in the stack.
    	  element = root;
      	} else {
    	  IAntElement parentElement = root;
    	  // Start searching the children of the root.
    	  for (int index = 1; index < stackSize && parentElement != null; index++) {
    		currentCtxtElement = elementStack.get(index);  
		    List<IAntElement> children = parentElement.getChildren();
		    boolean found = false;
		    if (children != null
		    		&& !children.isEmpty()) {
		      for (Iterator<IAntElement> iAntElement = children.iterator(); iAntElement
		          .hasNext();) {
		        IAntElement antElement = iAntElement.next();
		        // The first child with the same name wins. For the stack project/target/echo, it
		        // takes target among the root's children, then echo among target's children.
		        if (currentCtxtElement.getQName().equals(antElement.getName())) {
		          parentElement = antElement;
		          found = true;
		          break;
		        }
		      }
		    }
		    if (!found) {
		    	parentElement = null;
		    }
    	  }
    	  element = parentElement;
      	}
      }
    }
    
    return element;
  }
}
