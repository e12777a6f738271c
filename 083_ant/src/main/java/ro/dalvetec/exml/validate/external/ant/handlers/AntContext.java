package ro.dalvetec.exml.validate.external.ant.handlers;

import java.util.Stack;

import org.xml.sax.Attributes;

/**
 *  Ant parsing context - keeps path to the current element.
 */
public class AntContext {

  private final Stack<AntContextElement> contextStack = new Stack<AntContextElement>();
  
  /**
   * Start of a new element - push the corresponding context element to the stack.
   * @param localName element local name
   * @param attrs     attributes
   */
  public void startElement(String localName, Attributes attrs) {
    AntContextElement contextElement = new AntContextElement(localName, attrs);
    contextStack.push(contextElement);
  }

  /**
   * End of an element - pop the corresponding the context element from the stack.
   * @param localName element local name
   */
  public void endElement(String localName) {
    // Stack.peek throws on an empty stack, so an end event needs a matching start event first.
    AntContextElement topElement = contextStack.peek();
    if (topElement != null) {
      // When the end tag does not match the top element, the stack is searched downward from the
      // parent for a matching name. If one is found, the stack is cut back to that index.
      if (!localName.equals(topElement.getLocalName())) {
        // Cleanup should be done
        // Search for element from back to front
        int index = getLevel() - 2;
        boolean found = false;
        for (; index >= 0 && !found; index--) {
          AntContextElement element = contextStack.get(index);
          if (element != null && localName.equals(element.getLocalName())) {
            found = true;
            break;
          }
        }
        if (found) {
          // The loop stops at break before its decrement, so index is the position of the matching
          // element and setSize removes that element and everything above it. If nothing matches,
          // the stack is left unchanged.
          if (index >= 0) {
            // Current element has been found in the stack, pop all elements until it. 
            contextStack.setSize(index);
          }
        }
      } else {
        // Pop the corresponding element from the stack.
        contextStack.pop();
      }
    }
  }

  /**
   * Get parsing context level.
   * @return
   *    The number of context element on the context stack.
   */
  public int getLevel() {
    return contextStack.size();
  }

  /**
   * Clears the context.
   */
  public void clear() {
    contextStack.clear();
  }

  /**
   * Whether we are in "antcall" element.
   * @return
   *      <code>true</code> if the parent of the current element is an "antcall" element.
   */
  public boolean isInAntcall() {
    // The parent is the element just below the top of the stack, so this must be called after the
    // current element has been pushed.
    if (getLevel() > 1) {
      AntContextElement parentElement = contextStack.get(getLevel() - 2);
      if ("antcall".equals(parentElement.getLocalName())) {
        return true;
      }
    }
    return false;
  }
}
