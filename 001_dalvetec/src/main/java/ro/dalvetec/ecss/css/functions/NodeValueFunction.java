package ro.dalvetec.ecss.css.functions;

import java.text.MessageFormat;

import org.w3c.css.sac.LexicalUnit;
import org.w3c.flute.parser.LexicalUnitImpl;

import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Base class for functions that compute a string value from the current element node.
 */
abstract class NodeValueFunction implements FunctionDefinition {
  
  /**
   * The translator.
   */
  protected static final Translator messages = I18nSupport.getTranslator();
  
  
  /**
   * Arguments are rejected only for element nodes; for other node types validation passes.
   */
  @Override
  public void validate(FunctionContext fctx) throws FunctionException {
    // Type 0 is an element node.
    if (fctx.node.getType() == AuthorNode.NODE_TYPE_ELEMENT && fctx.params != null) {
      // Invalid call.
      throw new FunctionException(MessageFormat.format(messages.getString("Function_has_no_parameters"), getName2()));
    }
  }

  @Override
  public LexicalUnit evaluate(FunctionContext fctx) throws FunctionException {
    
    // Type 0 is an element node.
    if (fctx.node.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
      // Get its value and return it into a string
      String value = computeValue(fctx);
      // -1, -1 means the result has no source position.
      return LexicalUnitImpl.createString(-1, -1, null, value);
    }

    return null;
  }
  
  /** 
   * Compute and return the value associated with this object.
   * 
   * @param fctx Context in which to search.
   * @return A string representation of this object value.
   */
  abstract String computeValue(FunctionContext fctx);
  
  @Override
  public boolean isResolvable() {
    return false;
  }


  @Override
  public boolean isDeprecated() {
    return false;
  }

}
