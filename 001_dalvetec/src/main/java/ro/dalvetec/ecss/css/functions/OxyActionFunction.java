/*
 * Builds an action from name/value pairs written inline in a CSS call. evaluate pairs the units,
 * skipping commas, and resolves each value through resolveIconPath. It then checks the keys, adds
 * the stylesheet system ID and wraps the map in an ActionLexicalUnit. validate rejects an empty
 * call and then runs evaluate for its checks. CompoundActionFunction matches the action name
 * constant to recognise nested actions.
 */
package ro.dalvetec.ecss.css.functions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.css.sac.LexicalUnit;

import ro.dalvetec.ecss.extensions.api.AuthorOperation;
import ro.dalvetec.ecss.extensions.commons.operations.InsertFragmentOperation;

/**
 * Constructs an instance of an action.
 * 
 */
public class OxyActionFunction extends PathResolvingFunction {
  /**
   * Function name.
   */
  final static String ACTION_FUNCTION_NAME = "oxy_action";

  /**
   * Declared final, so subclasses cannot change how the pairs are read.
   */
  @Override
  public final LexicalUnit evaluate(FunctionContext ctx) throws FunctionException {
    // Parse the parameters
    Map<String, Object> parameters = new LinkedHashMap<>();
    LexicalUnit param = ctx.params;
    // Pending property name; a name without a following value is dropped when the list ends.
    String paramName = null;
    while (param != null) {
      if (param.getLexicalUnitType() != LexicalUnit.SAC_OPERATOR_COMMA) {
        if(paramName == null) {
          paramName = param.getStringValue();
        } else {
          // Every value is read as a string, and a repeated name replaces the earlier value.
          parameters.put(paramName, resolveIconPath(param.getStringValue(), ctx, paramName));
          paramName = null;
        }
      }
      param = param.getNextLexicalUnit();
    }
    
    // Runs before the system ID is added, so that key is never reported as unknown.
    validateArguments(parameters);
    
    // The CSS system ID is also sent
    parameters.put("oxy_cssSystemId", ctx.systemId);
    
    return new ActionLexicalUnit(parameters);
  }
  
  /**
   * Validate the arguments if the action is properly defined.
   *  
   * @param arguments The arguments.
   *  
   * @throws FunctionException If the arguments are not properly defined.
   */
  private static void validateArguments(Map<String, Object> arguments) throws FunctionException {
    // The copy is checked so the caller's map keeps every key.
    Map<String, Object> copy = new HashMap<>(arguments);
    // An id refers to an action defined elsewhere and must stand alone: {id} passes, {id, name}
    // throws.
    if(copy.containsKey("id")) {
      if(copy.size() > 1) {
        copy.remove("id");
        throw new FunctionException("Once specified an 'id', this should be the only argument.");
      }
    } else {
      // Without an id a name is required. After the known keys and every arg- prefixed key are
      // removed, anything left is unknown; for example {name, arg-fragment, color} throws "Unknown
      // arguments: [color]".
      if(!copy.containsKey("name")) {
        throw new FunctionException("No action 'name' or 'id' specified.");
      }
      copy.remove("name");
      copy.remove("id");
      copy.remove("icon");
      copy.remove("description");
      copy.remove("operation");
      // visit the arguments
      for (Iterator<String> iterator = copy.keySet().iterator(); iterator.hasNext();) {
        String argName = iterator.next();
        // remove arguments
        if(argName.startsWith("arg-")) {
          iterator.remove();
        }
      }
      if(!copy.isEmpty()) {
        throw new FunctionException("Unknown arguments: " + copy.keySet());
      }
    }
  }
  
  @Override
  public String getName2() {
    return ACTION_FUNCTION_NAME;
  }

  @Override
  public String getDescription() {
    StringBuilder builder = new StringBuilder();
    builder.append("This function allows defining an action inplace, as an argument of a button / button"
        + " group form control.\n");
    builder.append("The function arguments are a list of property name/property value pairs.\n"
        + "Supported arguments are :\n"
        + " - name - The name of the action, may be displayed as the button label;\n"
        + " - description - describes the action effect, displayed as tooltip (optional);\n"
        + " - icon - a path to the button icon file (optional). The path can be relative to the CSS, or may use"
          + " editor variables.;\n"
        + " - operation - the name of the class that performs an operation over the document model,"
          + " an implementation of " + AuthorOperation.class + ". If missing, " + InsertFragmentOperation.class 
          + " is used.;\n"
        + " - arg-* - An argument that should be passed to the operation. The name is extracted from the part"
          + " matched by the star operator. You may specify multiple arguments, like "
          + " 'arg--fragment', 'arg--insertLocation', 'arg--insertPosition', etc..;\n"
        + " - id - Specify this only if you need to refer an action defined in the XML framework. (excludes"
          + " the other parameters);\n\n");
    builder.append("\nExamples:\n");
    builder.append("\nTo create an action that inserts an XML fragment:\n");
    builder.append("\noxy_action(\n"
        + "    name, 'Insert Para', \n"
        + "    description, 'Insert a paragraph after the current one', \n"
        + "    operation, '" + InsertFragmentOperation.class.getName() + "', \n"
        + "    arg-fragment, '<p></p>')\n");
    builder.append("\nTo create an action bound to the one defined in the framework configuration:\n");
    builder.append("\noxy_action(\n"
        + "    id, 'insert.para')\n");
    return builder.toString();
  }

  @Override
  public void validate(FunctionContext ctx) throws FunctionException {
    // Checked here so an empty call reports missing parameters instead of the missing-name error
    // that evaluate would raise.
    if(ctx.params == null) {
      throw new FunctionException("No parameters defined.");
    }
    evaluate(ctx);
  }

}
