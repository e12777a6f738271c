package ro.dalvetec.exml.serialize.state;

import org.w3c.dom.Element;

/**
 * Provides the line-break policy for elements.
 * 
 */
public interface BreakPolicyProvider {
    /**
     * Get break policy information from an element node.
     *
     * @param node Element node.
     * @return BreakLineElement.NO_BREAK or any other value.
     */
  int getBreakPolicy(Element node);
}
