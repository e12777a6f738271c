package ro.dalvetec.exml.validate.external.ant.handlers;

import java.util.Stack;

import org.xml.sax.Attributes;

/**
 * Stack of open elements used to track nesting depth and parent element while parsing.
 */
public class AntContext {
  
  private final Stack<AntContextElement> contextStack = new Stack<AntContextElement>();

  public void startElement(String localName,
      Attributes attrs) {
    contextStack.push(new AntContextElement(localName, attrs));
  }

  public void endElement(String localName) {
    // peek throws on an empty stack, so this expects a startElement to come first.
    AntContextElement topElement = contextStack.peek();
    if (topElement != null) {
      // On a mismatch the stack is cut at the nearest open element with this name, removing it and
      // everything above. If none is found the stack is left unchanged.
      if (!localName.equals(topElement.getLocalName())) {
        // The ending element does not match the top of the stack: look for
        // a matching open element below it and drop it with everything above
        int index = getLevel() - 2;
        boolean found = false;
        for (; index >= 0 && !found; index--) {
          AntContextElement element = contextStack.get(index);
          if (element != null && localName.equals(element.getLocalName())) {
            found = true;
            break;
          }
        }
        
        if (found && index >= 0) {
          contextStack.setSize(index);
        }
        // Discard the ending element
        return;
      }
      
      contextStack.pop();
    }
  }

  public int getLevel() {
    return contextStack.size();
  }

  public void clear() {
    contextStack.clear();
  }
  
  public boolean isInAntcall() {
    // True when the parent of the current element is an antcall.
    return getLevel() > 1 && "antcall".equals(contextStack.get(getLevel() - 2).getLocalName());
  }
}
