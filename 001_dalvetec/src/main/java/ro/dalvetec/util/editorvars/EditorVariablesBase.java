package ro.dalvetec.util.editorvars;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.util.editorvars.expander.EditorVariableExpander;
import ro.dalvetec.util.editorvars.expander.EditorVariableResolver;
import ro.dalvetec.util.editorvars.expander.ErrorListener;
import ro.dalvetec.util.editorvars.expander.OperationCancelledException;
import ro.dalvetec.util.editorvars.parser.ParseException;
import ro.dalvetec.util.editorvars.parser.model.EditorVariable;

/**
 * Methods for application editor variables.
 */
@API(src=SourceType.PRIVATE, type=APIType.NOT_EXTENDABLE)
@SkipObfuscate(classes = SkipLevel.PRIVATE,
               methods=SkipLevel.PRIVATE, 
               fields=SkipLevel.PRIVATE)
public class EditorVariablesBase implements EditorVariablesConstants {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(EditorVariablesBase.class.getName());
    
  /**
   * Avoid instantiation.
   */
  EditorVariablesBase() {}

  /**
   * Expand environment variables and Java system properties.
   * <p><b>Note:</b> It does not expand all editor variables.
   * 
   * @param path Path from witch to expand variables.
   *
   * @return The expanded path with Java system properties and 
   *   environment variables resolved.
   */
  public static String expandEnvAndSystem(String path) {
    // A new expander is built on every call, so only the env and system resolvers registered below
    // take part in this expansion.
    EditorVariableExpander expander = new EditorVariableExpander();
    // Parse problems reported to this listener are only logged at debug level.
    expander.addErrorListener(new ErrorListener() {
      @Override
      public void error(String text, ParseException ex) {
        logger.debug(ex.getMessage(), ex);
      }
    });
    
    // Resolvers have to be registered before expand is called.
    registerEnvAndSystemResolver(expander);
    
    // If expand throws a ParseException or OperationCancelledException, the assignment never
    // happens. The error is logged and the path comes back exactly as it was given.
    try {
      path = expander.expand(path);
    } catch (ParseException | OperationCancelledException e) {
      logger.error(e.getMessage(), e);
    }
    return path;
  }
  
  /**
   * Registers environment and system resolver functions.
   *
   * @param expander The expander.
   */
  protected static void registerEnvAndSystemResolver(EditorVariableExpander expander) {
    // register the ${env(var_name)} resolver
    expander.register(getName(ENV_FUNCTION_VARIABLE_PREFIX),
        new EditorVariableResolver() {
          @Override
          public String resolve(EditorVariable expression) {
            try {
              // The first parameter is used as the variable name. System.getenv returns null for
              // an undefined variable. A SecurityException becomes an empty string instead of
              // propagating.
              return System.getenv(expression.getParams().get(0).getStringValue());
            } catch (SecurityException ex) {
              logger.error("Insufficient privilidges to access System.env, possibly running from applet " + ex, ex);
              return "";
            }
         } 
       }
    );
    // register the ${system(var_name)} resolver
    expander.register(getName(SYSTEM_FUNCTION_VARIABLE_PREFIX),
        new EditorVariableResolver() {
          @Override
          public String resolve(EditorVariable expression) {
            // The first parameter is the property name. System.getProperty returns null for an
            // undefined property.
            return System.getProperty(expression.getParams().get(0).getStringValue());
          } 
        }
     );       
  }

  /**
   * Calculate the function name.
   * @param e The expression.
   * @return The name.
   */
  protected final static String getName(String e) {
    // For example, "${env(" becomes "env". Every occurrence of these markers is removed, not only
    // the leading and trailing ones.
    return e.replace("${", "").replace("}", "").replace("(", "");
  }
  
  /**
   * Simple .equals method, but ignoring the "${" prefix and a trailing "}" or "(".
   * @param name e.g. "x";
   * @param expression e.g. "${x}"
   * @return true if name equals expression, modulo the "${" prefix and a trailing "}" or "(".
   */
  protected final static boolean fastEquals(String name, String expression) {
    // For example, with name "x" both "${x}" and "${x(" compare "x". Only one trailing character
    // is dropped, so "${x)}" compares "x)". An empty expression makes charAt throw
    // StringIndexOutOfBoundsException.
    int start = 0;
    int end = expression.length();
    if (expression.startsWith(EditorVariablesBase.EDITOR_VARIABLES_PREFIX)) {
      start = EditorVariablesBase.EDITOR_VARIABLES_PREFIX.length();
    }
    char lastChar = expression.charAt(expression.length() - 1);
    if (lastChar == '(' || lastChar == '}') {
      end--;
    }
    return expression.subSequence(start, end).equals(name);
  }

  /**
   * <p>Replace all occurrences of the form ${function(arg)} with a value
   * provided by a function evaluator object.</p>
   * <p><strong>Note:</strong> This method has a limited functionality. Use {@link EditorVariableExpander} instead.</p>
   * 
   * @param string The string on which the replacements should occur. It can be <code>null</code> or empty string
   *  and in both cases it will be returned as it is.
   * @param prefix The function prefix (e.g. "${s4ddep-").
   * @param suffix The function suffix (e.g. "}").
   * @param evaluator A function evaluator object used to determine the replacement.
   * 
   * @return The string resulted after replacement.
   */
  public static String replaceFunctions(
      String string, 
      String prefix, 
      String suffix,
      EditorVariables.FunctionEvaluator evaluator) {
    
    // A null string, or one missing the prefix or the suffix anywhere, is returned untouched.
    if(string != null && string.contains(prefix) && string.contains(suffix)) {
      int lastEnd = 0;
      StringBuilder sb = new StringBuilder(string);
      // lastEnd is where the next prefix search starts. Setting it to -1 ends the loop.
      while(lastEnd >= 0) {
        int indx = sb.indexOf(prefix, lastEnd);
        if(indx != -1) {
          // Searching from indx + 1 means the prefix's own "${" does not count as a nested opener
          // in findEndIndex.
          int endIndx = EditorVariablesBase.findEndIndex(sb, suffix, indx + 1);
          if(endIndx == -1) {
            //Happens if no end marked is found, like some xsl declaration is left in middle of the text.
            break;
          }          
          // expr may itself contain nested "${...}" variables, because the end index skips past
          // them.
          String expr = sb.substring(indx + prefix.length(), endIndx);
          if(expr.length() > 0) {
            String replacement = evaluator.evaluate(expr);
            if(replacement != null) {
              // For example, with prefix "${f-", suffix "}" and text "a${f-x}b": indx 1, endIndx
              // 6, expr "x", replacedLength 6 + 1 - 1 = 6, which covers "${f-x}".
              int replacedLength = endIndx + suffix.length() - indx;
              String value = "" + replacement;
              sb.replace(indx, indx + replacedLength, value);
              // Scanning resumes after the inserted value. Replacement text is therefore not
              // searched again, and a value containing the prefix is not expanded.
              lastEnd = indx + value.length();
            } else {
              // A null from the evaluator leaves the expression in place, and the scan moves past
              // its suffix.
              lastEnd = endIndx + suffix.length();
            }
          } else {
            // An empty expression such as "${f-}" is left as it is.
            lastEnd = endIndx + suffix.length();
          }
        } else {
          lastEnd = -1;
        }
      }
      return sb.toString();
    }
    return string;
  }
  
  /**
   * Find the end index (the index of the end marker).
   * 
   * @param text1 Input text.
   * @param text2 End marker.
   * @param start Start search from this position.
   * @return The index of the end marker or <code>-1</code> if this marker was not found.
   */
  private static int findEndIndex(StringBuilder text1, String text2, int start) {
    int endIndx = text1.indexOf(text2, start);
    if(endIndx != -1) {
      // If another "${" opens before the first end marker, that marker closes the inner variable,
      // so the search goes on past it. For example, in "${f-${x}}" from 1: end 7, inner 4,
      // recursion from 8 returns 8.
      int inner = text1.indexOf(EditorVariablesConstants.EDITOR_VARIABLES_PREFIX, start);
      if((inner == -1) || (endIndx < inner)) {
        return endIndx;
      } else {
        //found a nested : 
        int close = EditorVariablesBase.findEndIndex(text1, text2, endIndx + text2.length());
        // When no later end marker exists, the inner one is kept as the end.
        if(close != -1) {
          endIndx = close;
        }
      }
    }
    return endIndx;
  }
  
  /**
   * Gets a time stamp with miliseconds precision, formated like this: "yyyyMMddHHmmssSSS".
   *
   * @return a time stamp formatted like this: "yyyyMMddHHmmssSSS".
   */
  static String getTimeStamp() {
    // SimpleDateFormat is not thread-safe, so each call creates its own instance. It uses the
    // default time zone and always gives 17 digits.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    return dateFormat.format(Calendar.getInstance().getTime());
  }
}
