/*
 * Implements oxy_local-name, which returns the current element's local name, optionally passed
 * through a TagNameDecoder.
 */
package ro.dalvetec.ecss.css.functions;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Provides a local-name function.
 */
public class LocalNameFunction extends NodeValueFunction {
  
  /**
   * Static, so one decoder set through setNameTransformer applies to every instance. While it is
   * null, names are returned undecoded.
   */
  private static TagNameDecoder nameTransformer = null;
  
  public static void setNameTransformer(TagNameDecoder nameTransformer) {
    LocalNameFunction.nameTransformer = nameTransformer;
  }
  
  @Override
  String computeValue(FunctionContext fctx){
    AuthorNode node = fctx.node;
    // The cast relies on NodeValueFunction.evaluate calling computeValue only for element nodes.
    String retVal = ((AuthorElement)node).getLocalName();
    if (nameTransformer != null) {
      retVal = nameTransformer.decode(retVal);
    }
    return retVal;
  }
  
  @Override
  public String getName2(){
    return "oxy_local-name";
  }

  @Override
  public String getDescription() {
    return "This function evaluates the local name of the current node. It does not have any arguments.";
  }
}
