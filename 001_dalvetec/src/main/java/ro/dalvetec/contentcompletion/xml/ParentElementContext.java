package ro.dalvetec.contentcompletion.xml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * Context that tracks the parent element whose children are suggested. Entering a child pushes the
 * previous parent onto the element stack.
 */
public class ParentElementContext extends Context {

  /**
   * The parent element of the element whose children will be suggested.
   */
  protected ContextElement parentElement = null;
  
  /**
   * Set the parent element for which the new child elements can be suggested.
   * 
   * @param parentElement The parent element.
   */
  public void setParentElement(ContextElement parentElement) {
    this.parentElement = parentElement;
  }
  
  /**
   * Obtain the parent element for which the new child elements are suggested.
   * 
   * @return The parent element, null if not known.
   */
  public ContextElement getParentElement() {
    return parentElement;
  }
  
  /**
   * Obtain the list of previous attributes, of the parent element.
   * 
   * @return The list of previously declared attributes of the parent element.
   */
  public List<Attribute> getPreviousAttributesList() {
    // Needs a parent element with a non-null attribute array, otherwise this throws. The list is
    // fixed-size and backed by that array.
    return Arrays.asList(parentElement.getAttributes());
  }
  
  /**
   * Obtain the list of strings of the previous attributes, defined for the parent element.
   * 
   * @return List of strings with the names of the currently defined attributes for the parent element.
   */
  public List<String> getPreviousAttributeNames() {
    Attribute[] prevAttrs = getPreviousAttributes();
    
    // A null attribute array yields an empty list, but a null parent element still throws.
    if (prevAttrs == null) {
      return new ArrayList<String>(0);
    }
    
    List<String> attrNames = new ArrayList<String>(prevAttrs.length);
    for (int i = 0; i < prevAttrs.length; i++) {
      attrNames.add(prevAttrs[i].getQName());
    }
    
    return attrNames;
  }
  
  /**
   * Obtain the array of previous attributes, defined on the parent element.
   * 
   * @return The list of previous attributes, defined on the parent element.
   */
  public Attribute[] getPreviousAttributes() {
    return parentElement.getAttributes();
  }

  /**
   * Return the attributes of the element with which the context has started.
   * 
   * @return Attributes of the root. Always returns array, never null. Might
   * return an empty array.
   */
  public Attribute[] getRootAttributes() {
    Attribute[] rootAtts = null;
    if (elementStack != null && ! elementStack.isEmpty()) {
      // The start tag element is the first in the stack.
      ContextElement rootElement = elementStack.get(0);
      if (rootElement != null) {
        rootAtts = rootElement.getAttributes();
      }
    }
    
    // When the start element is not on the stack.
    // But we have a parent element.
    if (rootAtts == null && parentElement != null) {
      rootAtts = parentElement.getAttributes();
    }
    
    return rootAtts == null ? new Attribute[0] : rootAtts;
  }

  /**
   * Is called when a new Element is pushed on the stack.
   * <p>
   * Note: Make also sure that the prefix mapping is up-to-date with the 
   * new elements namespace mapping info. 
   * </p> 
   * @param contextElement The newly entered Element.
   * @param previousSiblingElements The list of element's previous siblings.
   * At this point the siblings are not part of the element stack and are
   * provided aside the stack as a list.
   */
  public void pushContextElement(
      ContextElement contextElement, List<ContextElement> previousSiblingElements) 
  {
    // The previous parent, possibly null, goes onto the stack before the new element replaces it.
    // The stack then holds the outer ancestors and parentElement holds the innermost.
    elementStack.push(this.parentElement);
    this.parentElement = contextElement;
    
    // Set the previous siblings
    setPreviousSiblingElements(previousSiblingElements);
    
    ProxyNamespaceMapping namespaceMapping
    = contextElement.getPrefixNamespaceMapping();

    // Copies each prefix declared on the new element into this context's mapping so later lookups
    // resolve it. The update call takes the namespace first, then the prefix.
    if(namespaceMapping != null) {
      List<String> proxies = namespaceMapping.getProxies();
      Iterator<String> it = proxies.iterator();
      while (it.hasNext()) {
        String prefix = it.next();
        String namespace = namespaceMapping.getNamespaceForPrefix(prefix);
        
        this.prefixNamespaceMapping.updateNamespaceProxyMapping(namespace, prefix);
      }
    }
    
  }
  
  /**
   * @see java.lang.Object#toString()
   */
  public String toString() {
    StringBuilder res = new StringBuilder("[");
    if (parentElement != null) {
      res.append(" parent elem: ").append(parentElement.getQName())
      .append(" parent elem type: ").append(parentElement.getType());
    }

    res.append(
        "\n element stack is[" + getElementStack().size() + "]:\n")
      .append(getElementStack())
      .append("\n]");
    return res.toString();
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.Context#clone()
   */
  public Object clone() {
    Context superClone = (Context)super.clone();
    ParentElementContext parentElementContext = new ParentElementContext();
    
    //state taken from the cloned context
    parentElementContext.elementStack             = superClone.elementStack;
    parentElementContext.prefixNamespaceMapping = superClone.prefixNamespaceMapping;
    parentElementContext.siblingState     = superClone.siblingState;
    parentElementContext.stackState               = superClone.stackState;
    
    // The parent element must be non-null here. It is cloned rather than shared, unlike
    // sharedState below.
    parentElementContext.parentElement = (ContextElement) parentElement.clone();

    //shared with this context
    parentElementContext.sharedState      = this.sharedState;     

    return parentElementContext;
  }
}
