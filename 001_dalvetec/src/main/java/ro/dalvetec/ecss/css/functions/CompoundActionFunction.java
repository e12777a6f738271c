/*
 * Turns a call's argument list into a compound action, made of nested action units kept in order
 * plus name/value pairs that label the whole group. evaluate walks the linked lexical units and
 * skips commas. It sorts each unit into the action list or the property map, then checks that only
 * the three labelling keys were used before building a CompoundAction. validate runs evaluate and
 * drops the result, so both report the same errors. Property values, except the custom units kept
 * as they are, pass through resolveIconPath inherited from PathResolvingFunction.
 */
package ro.dalvetec.ecss.css.functions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.css.sac.LexicalUnit;

/**
 * Defines a compound action.
 *
 */
@SuppressWarnings("serial")
public class CompoundActionFunction extends PathResolvingFunction{

  
  /**
   * Function name.
   */
  public static final String COMPOUND_ACTION_NAME = "oxy_compound_action";

  @Override
  public void validate(FunctionContext ctx) throws FunctionException {
    // The result is discarded; only the FunctionException thrown for a malformed call matters
    // here.
    evaluate(ctx);
  }

  @Override
  public LexicalUnit evaluate(FunctionContext ctx) throws FunctionException {
    LexicalUnit param = ctx.params;
    
    if(param == null) {
      throw new FunctionException("No parameters defined.");
    }
    
    // LinkedHashMap keeps properties in the order written; a repeated name overwrites the earlier
    // value but keeps its first position.
    Map<String, Object> arguments = new LinkedHashMap<>();
    List<LexicalUnit> actions = new ArrayList<>();
    // Holds a property name waiting for its value; null means the next plain unit starts a new
    // pair.
    String paramName = null;

    // Parse the parameters
    while (param != null) {
      short luType = param.getLexicalUnitType();
      if(luType != LexicalUnit.SAC_OPERATOR_COMMA) {
        // Action units are recognised before the pairing logic, so they are collected even while a
        // property name is pending. For "name, action(...), 'Label'" the action is listed and
        // 'Label' still becomes the value of name.
        if (luType == LexicalUnit.SAC_FUNCTION
            && OxyActionFunction.ACTION_FUNCTION_NAME.equals(param.getFunctionName())) {
          // oxy_action() function
          actions.add(param);
        } else if (luType == 114) {
          // An already evaluated action
          actions.add(param);
        } else if (paramName == null) {
          // A name still pending when the list ends is dropped without an error.
          paramName = param.getStringValue();
        } else {
          // Units of type 121 are stored as the unit object itself rather than as a string, so
          // they keep their own value.
          if(param.getLexicalUnitType() == 121) {
            // Custom lexical unit, kept as it is
            arguments.put(paramName, param);
          } else {
            // String value
            arguments.put(paramName, resolveIconPath(param.getStringValue(), ctx, paramName));
          }
          // Clearing the pending name makes the following plain unit start a new pair.
          paramName = null;
        }
      }
      param = param.getNextLexicalUnit();
    }
    
    // Runs after parsing, so every unknown key is reported in a single message.
    validateArguments(arguments);
    
    return new CompoundAction(actions, arguments);
  }
  
  /**
   * Validate the arguments if the action is properly defined.
   *  
   * @param arguments The arguments.
   *  
   * @throws FunctionException If the arguments are not properly defined.
   */
  private static void validateArguments(Map<String, Object> arguments) throws FunctionException {
    // Works on a copy, so removing the accepted keys leaves the returned map intact; the accepted
    // keys have the same values as the name, description and icon constants of
    // AbstractPropertiesFunction. Example: {name, color} leaves {color} and throws "Unknown
    // arguments: [color]".
    Map<String, Object> copy = new HashMap<>(arguments);
      copy.remove("name");
      copy.remove("description");
      copy.remove("icon");
     
      if(!copy.isEmpty()) {
        throw new FunctionException("Unknown arguments: " + copy.keySet());
      }
    }
  
  @Override
  public String getName2() {
    return COMPOUND_ACTION_NAME;
  }

  /**
   * Builds the HTML help text for this function, with the usage rules and a complete example call.
   */
  @Override
  public String getDescription() {
    StringBuilder builder = new StringBuilder();
    builder.append("<html>");
    builder.append("<body>");
    builder.append("<p>This function allows you to define multiple actions that will be executed sequentially.</p>");
    builder.append("<p>The <i>").append(COMPOUND_ACTION_NAME).append("()</i> function is used from the <i>"
        + "oxy_button()</i> or <i>oxy_buttonGroup()</i> form controls.</p><br>");
    builder.append("<p>You can use three optional properties (<i>name</i>, <i>description</i>, <i>icon</i>)"
        + " in the <i>").append(COMPOUND_ACTION_NAME)
           .append("()</i> function to provide labels for the compound action.")
           .append("If you do not specify these three properties, those same properties defined in the first"
               + " oxy_action function will be used for the labels.</p>");
    builder.append("<br><div>");
    builder.append("Example:");
    builder.append("<pre>");
    builder.append("oxy_button(\n"
        + "  action, oxy_compound_action(\n"
        + "        name, oxy_getActionName('framework.id', 'Fallback'),\n"
        + "        description, 'Inserts a paragraph and uses form controls to edit its @audience attribute',\n"
        + "        icon, url('http://www.vendor.example/img/icon20.png'),\n"
        + "       oxy_action(\n"
        + "         name, 'Insert', \n"
        + "         description, 'Insert an element after the current one', \n"
        + "         operation, 'ro.dalvetec.ecss.extensions.commons.operations.InsertFragmentOperation', \n"
        + "         icon, url('insert.png'), \n"
        + "         arg-fragment, '<p audience=''></p>',\n"
        + "         arg-insertLocation, '.',\n"
        + "         arg-insertPosition, 'After'\n"
        + "       ),\n"
        + "       oxy_action(\n"
        + "         name, 'Activate edit mode', \n"
        + "         description, 'Sets a pseudo class that will activate a CSS rule that will \n"
        + "                       present a text field form control for the @audience attribute', \n"
        + "         operation, 'SetPseudoClassOperation',\n"
        + "         arg-name, 'edit-mode-on',\n"
        + "         arg-elementLocation , '.',\n"
        + "       )\n"
        + "   ),\n"
        + "  showIcon, true)"
        );

    builder.append("</pre>");
    builder.append("</body>");
    builder.append("</html>");
    
    
    return builder.toString();
  }

}
