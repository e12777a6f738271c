/*
 * Carries the state a completion query needs: a stack of CtxtElement entries, a list of following
 * sibling elements, and an attribute name and value prefix. All fields are plain mutable state
 * with no validation.
 */
package ro.dalvetec.contentcompletion.external.api.context;

import java.util.List;
import java.util.Stack;

/**
 * Context in which content completion takes place.
 * 
 *
 */
public class CCContext {
  
  protected Stack<CtxtElement> elementStack = new Stack<>();
  /**
   * Null until setNextSiblingElements is called.
   */
  protected List<CtxtElement> nextSiblingElements;
  private String attributeName;
  private String currentValuePrefix;
  
  /**
   * Returns the live stack, so pushes and pops change this context directly.
   */
  public Stack<CtxtElement> getElementStack() {
    return elementStack;
  }

  public void setNextSiblingElements(List<CtxtElement> nextSiblingElements) {
    this.nextSiblingElements = nextSiblingElements;
  }

  public List<CtxtElement> getNextSiblingElements() {
    return nextSiblingElements;
  }
  
  public String getAttributeName() {
    return attributeName;
  }
  
  public void setAttributeName(String attributeName) {
    this.attributeName = attributeName;
  }
  
  public String getCurrentValuePrefix() {
    return currentValuePrefix;
  }
  
  public void setCurrentValuePrefix(String currentValuePrefix) {
    this.currentValuePrefix = currentValuePrefix;
  }
   
}
