/*
 * Supplies the node-value function that yields the qualified name of the current element, as
 * returned by AuthorElement.getName.
 */
package ro.dalvetec.ecss.css.functions;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * Returns the name of the node.
 * 
 */
public class NameFunction extends NodeValueFunction {

  @Override
  String computeValue(FunctionContext ctx) {
    // The context node is cast to AuthorElement, so a node of any other type fails the cast.
    return ((AuthorElement) ctx.node).getName();
  }

  /**
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#getName2()
   */
  @Override
  public String getName2() {
    return "oxy_name";
  }

  /**
   * @see ro.dalvetec.ecss.css.functions.FunctionDefinition#getDescription()
   */
  @Override
  public String getDescription() {
   return "This function evaluates the qualified name of the current node. It does not have any arguments.";
  }
}
