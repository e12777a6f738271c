package ro.dalvetec.ecss.xpath;

import java.util.Iterator;
import java.util.List;

import net.sf.saxon.dom.DOMNodeWrapper;
import net.sf.saxon.expr.XPathContext;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.BooleanValue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.ecss.dom.wrappers.AuthorNodeDomWrapper;
import ro.dalvetec.ecss.extensions.api.node.NamespaceContext;

/**
 * Content completion matcher.
 *
 */
class CompletionMatcher {
  
  
  /**
   * Logger.
   */
  private static final Logger log = LoggerFactory.getLogger(CompletionMatcher.class.getName());
  
  
  
  /**
   * @param extensionFunctionArguments Extension function arguments.
   * @param availableElements Available elements.
   * @param context The context.
   * 
   * @return <code>true</code> if the elements which matches the arguments are existing,
   * <code>false</code> otherwise.
   * @throws XPathException 
   */
  static boolean matches(Sequence[] extensionFunctionArguments, List<CIElement> availableElements, XPathContext context) 
      throws XPathException  {
    
    // A specific element name only ends the search early once an attribute with the queried
    // qualified name is declared.
    boolean matches = false;
    // Argument 0 is the element name pattern: "*", "{ns}local", "prefix:local", "*:local" or a
    // bare local name.
    Item elementItem = extensionFunctionArguments[0].head();
    // Check the current selected element itself
    if(availableElements != null) {        
      // Elements are tried in list order and the first one that decides the result wins, so the
      // order of availableElements matters.
      for (CIElement curPossibleElement : availableElements) {
          // An element
          matches = matchesElement(context, elementItem.getStringValue(), curPossibleElement);
          // Patterns starting with "*" match many elements, so they never stop the search on an
          // attribute name match alone.
          boolean toCheckAttributeNamespace = matches && !elementItem.getStringValue().startsWith("*");
          if (log.isDebugEnabled()) {
            log.debug("Search for " + elementItem.getStringValue() + " matches with "  + curPossibleElement + ": " + matches);
          }
          // Starts true so that, with fewer than three arguments, the first matching element ends
          // the loop.
          boolean attrNameMatchFound = true;
          if (matches) {
            // try to match an attribute
            // The arguments are element name, attribute name, attribute value and the boolean indicating contains
            
            if(extensionFunctionArguments.length >= 3) {
              // Once attributes are queried, an element name match alone is no longer enough.
              matches = false;
              Item attributeNameItem = extensionFunctionArguments[1].head();                
              Item attributeValueItem = extensionFunctionArguments[2].head();
              // Defaults to a contains test when the fourth argument is absent or an empty
              // sequence.
              boolean contains = true;
              if(extensionFunctionArguments.length == 4) {
                Item containsItem = extensionFunctionArguments[3].head();
                if(containsItem != null) {
                  contains = ((BooleanValue)containsItem).getBooleanValue();
                }
              }
              
              CIAttribute matchAttribute = findMatchingAttribute(
                  context, curPossibleElement, attributeNameItem.getStringValue(), attributeValueItem.getStringValue());
              if (toCheckAttributeNamespace) {
                attrNameMatchFound = matchAttribute != null && !attributeNameItem.getStringValue().startsWith("*");
              }
              // No declared attribute with the queried name leaves the result false for this
              // element.
              if (matchAttribute != null) {
                matches = attributeValueMatches(matchAttribute, attributeValueItem.getStringValue(), contains);
              }
            } 
            
            // With a specific element name, the first element declaring the attribute decides the
            // result even when its value does not match.
            if (matches || (toCheckAttributeNamespace && attrNameMatchFound)) {
              break;
            }
          }
      }
    }
    
    return matches;
  }
  
  
  
  
  /**
   * Matches the given name to the name of the given element.
   * 
   * @param context The context.
   * @param tocName The name to match.
   * @param curPossibleElement The possible element from the context.
   * 
   * @return <code>true</code> if there is a match.
   */
  private static boolean matchesElement(XPathContext context, String tocName, CIElement curPossibleElement) {
    boolean matches = false;
    // A lone "*" matches any element in any namespace.
    if("*".equals(tocName)) {
      // Always matches
      matches = true;
    } else if(tocName != null && tocName.startsWith("{")) {
      // Format is {namespace}El
      int closingBraceIdx = tocName.indexOf("}");
      String ns = tocName.substring(1, closingBraceIdx);
      if(closingBraceIdx + 1 < tocName.length()) {
        if(Equaler.verifyEquals(
            tocName.substring(closingBraceIdx + 1), BasicXmlUtil.getLocalName(curPossibleElement.getQName()))) {
          matches = Equaler.verifyNamespaceEquals(ns, curPossibleElement.getNamespace());
        }
      }
    } else if(Equaler.verifyEquals(BasicXmlUtil.getLocalName(tocName), BasicXmlUtil.getLocalName(curPossibleElement.getQName()))) {
      String proxy = BasicXmlUtil.getProxy(tocName);
      // An unprefixed name means the default namespace in scope at the context node.
      if(proxy == null || proxy.length() == 0) {
        // Default ns element
        NamespaceContext nsContext = getNamespaceContext2(context);
        // Without a namespace context (a context item that is not an Author node), an unprefixed
        // name never matches.
        if(nsContext != null) {
          String ns = nsContext.getNamespaceForPrefix("");
          matches = Equaler.verifyNamespaceEquals(curPossibleElement.getNamespace(), ns);
        } 
      } else if("*".equals(proxy)) {
        // Always matches 
        matches = true;
      } else {
        // specific proxy
        NamespaceContext nsContext = getNamespaceContext2(context);
        if(nsContext != null) {
          String ns = nsContext.getNamespaceForPrefix(proxy);
          // A prefix not bound at the context node never matches.
          matches = ns != null && Equaler.verifyNamespaceEquals(ns, curPossibleElement.getNamespace());
        } 
      }
    }
    
    return matches;
  }
  
  /**
   * Get the namespace context which is associated with the current element context.
   * 
   * @param context The context.
   * @return The namespace context.
   */
  private static NamespaceContext getNamespaceContext2(XPathContext context) {
    // Null unless the context item is a DOM wrapper around an Author node; callers treat null as
    // "no match".
    NamespaceContext toReturn = null;
    Item currentNode = context.getContextItem();
    if(currentNode instanceof DOMNodeWrapper) {
      Object realNode = ((DOMNodeWrapper)currentNode).getRealNode();
      if(realNode instanceof AuthorNodeDomWrapper) {
        toReturn = ((AuthorNodeDomWrapper)realNode).getWrappedAuthorNode().getNamespaceContext();
      }
    }
    return toReturn;
  }
  
  /**
   * Find an attribute in a CI element that matches the result.
   * 
   * @param context The context.
   * @param curPossibleElement The current CI element
   * @param attributeName The queried attribute name.
   * @param attributeValue The queried attribute value.
   * 
   * @return The matched attribute.
   */
  private static CIAttribute findMatchingAttribute(
      XPathContext context, CIElement curPossibleElement, String attributeName, String attributeValue) {
    CIAttribute matchAttribute = null;
    boolean matchesQualifiedName = false;
    // Only attributes that declare a default value are considered, so an attribute without one is
    // never found.
    List attributesWithDefaultValues = curPossibleElement.getAttributesWithDefaultValues();
    if(attributesWithDefaultValues != null) {
      for (Iterator it = attributesWithDefaultValues.iterator(); it.hasNext();) {
        CIAttribute curAttr = (CIAttribute)it.next();
        if(Equaler.verifyEquals(BasicXmlUtil.getLocalName(attributeName), BasicXmlUtil.getLocalName(curAttr.getName()))) {
          if(log.isDebugEnabled()) {
            log.debug("Same local name");
          }
          String proxy = BasicXmlUtil.getProxy(attributeName);
          // Unlike elements, an unprefixed attribute name is in no namespace and is not affected
          // by the default namespace.
          if(proxy == null || proxy.length() == 0) {
            // No prefix, the attribute must have no namespace
            matchesQualifiedName = curAttr.getNamespace() == null || curAttr.getNamespace().length() == 0;
          } else if("*".equals(proxy)) {
            // Always matches
            matchesQualifiedName = true;
          } else {
            // specific proxy
            NamespaceContext nsContext = getNamespaceContext2(context);
            if(nsContext != null) {
              String toMatchNs = nsContext.getNamespaceForPrefix(proxy);
              if(log.isDebugEnabled()) {
                log.debug("Param ns " + toMatchNs);
                log.debug("CI ns " + curAttr.getNamespace());
              }
              matchesQualifiedName = toMatchNs != null 
                  && Equaler.verifyNamespaceEquals(toMatchNs, curAttr.getNamespace());
            } 
          }
          
          // The first attribute matching both local name and namespace is returned.
          if(matchesQualifiedName) {
            matchAttribute = curAttr;
            break;
          }
        }
      }
    }
    return matchAttribute;
  }
  
  
  
  /**
   * Matches the value of the attribute.
   * 
   * @param candidateAttribute Candidate attribute.
   * @param queriedValue The queried value.
   * @param contains Flag that says how the match is done, either with "equals" or "contains".
   * 
   * @return <code>true</code> if there is a match.
   */
  private static boolean attributeValueMatches(CIAttribute candidateAttribute, String queriedValue, boolean contains) {
    boolean r = false;
    
    if(log.isDebugEnabled()) {
      log.debug("Identified attribute match " + candidateAttribute.getName());
    }
    if(contains) {
      // A null default never matches; an empty queried value matches any non-null default, since
      // every string contains "".
      r = candidateAttribute.getDefaultValue() != null && candidateAttribute.getDefaultValue().contains(queriedValue);
    } else {
      r = Equaler.verifyEquals(candidateAttribute.getDefaultValue(), queriedValue);
    }
    
    return r;
  }
}
