package ro.dalvetec.util.editorvars.expander;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ro.dalvetec.util.editorvars.parser.ParseException;
import ro.dalvetec.util.editorvars.parser.model.EditorVariable;
import ro.dalvetec.util.editorvars.parser.model.LexicalItem;

/**
 * Replaces the editor variables of a text (<code>${name}</code> and <code>${name(p1, 'p2')}</code>)
 * with the values the resolvers registered for their names give. Variables in the parameters of a
 * function are expanded first; a value is not expanded again. Variables with no resolver, or
 * whose resolver gives <code>null</code>, stay as they are.
 */
public class EditorVariableExpander {

  /**
   * The resolvers, by variable name.
   */
  private final Map<String, EditorVariableResolver> resolvers = new HashMap<>();

  /**
   * Told about malformed variables.
   */
  private final List<ErrorListener> errorListeners = new ArrayList<>();

  /**
   * Registers the resolver of a variable name, replacing the previous one.
   *
   * @param name The variable name, without <code>${</code>.
   * @param resolver The resolver.
   */
  public void register(String name, EditorVariableResolver resolver) {
    resolvers.put(name, resolver);
  }

  /**
   * @param listener Told about malformed variables. With no listener, a malformed variable makes
   *          {@link #expand(String)} throw.
   */
  public void addErrorListener(ErrorListener listener) {
    errorListeners.add(listener);
  }

  /**
   * Expands the variables of a text.
   *
   * @param text The text, may be <code>null</code>.
   * @return The expanded text.
   * @throws ParseException If a variable is malformed and no error listener was added.
   * @throws OperationCancelledException If a resolver reports that the user canceled.
   */
  public String expand(String text) throws ParseException, OperationCancelledException {
    if (text == null || text.indexOf("${") == -1) {
      return text;
    }
    StringBuilder sb = new StringBuilder(text.length());
    int i = 0;
    while (i < text.length()) {
      int start = text.indexOf("${", i);
      if (start == -1) {
        sb.append(text, i, text.length());
        break;
      }
      sb.append(text, i, start);
      int end;
      try {
        end = findEnd(text, start);
      } catch (ParseException e) {
        if (errorListeners.isEmpty()) {
          throw e;
        }
        for (ErrorListener listener : errorListeners) {
          listener.error(text, e);
        }
        sb.append(text, start, text.length());
        break;
      }
      String whole = text.substring(start, end + 1);
      sb.append(resolve(whole));
      i = end + 1;
    }
    return sb.toString();
  }

  /**
   * @param text A text.
   * @param start The index of a <code>${</code>.
   * @return The index of the <code>}</code> that closes the variable.
   * @throws ParseException If the variable is not closed.
   */
  private static int findEnd(String text, int start) throws ParseException {
    int depth = 0;
    char quote = 0;
    for (int j = start + 2; j < text.length(); j++) {
      char c = text.charAt(j);
      if (quote != 0) {
        if (c == quote) {
          quote = 0;
        }
      } else if ((c == '\'' || c == '"') && depth > 0) {
        quote = c;
      } else if (c == '(') {
        depth++;
      } else if (c == ')') {
        depth--;
      } else if (c == '{' && text.charAt(j - 1) == '$') {
        depth++;
      } else if (c == '}') {
        if (depth == 0) {
          return j;
        }
        depth--;
      }
    }
    throw new ParseException("The editor variable is not closed: " + text.substring(start));
  }

  /**
   * Gives the value of a variable.
   *
   * @param whole The variable, from <code>${</code> to <code>}</code>.
   * @return Its value, or the variable itself if no resolver gives one.
   * @throws ParseException If a parameter holds a malformed variable.
   * @throws OperationCancelledException If a resolver reports that the user canceled.
   */
  private String resolve(String whole) throws ParseException, OperationCancelledException {
    String body = whole.substring(2, whole.length() - 1);
    int paren = body.indexOf('(');
    String name;
    List<LexicalItem> params = null;
    if (paren != -1 && body.endsWith(")")) {
      name = body.substring(0, paren).trim();
      params = new ArrayList<>();
      for (String param : splitParams(body.substring(paren + 1, body.length() - 1))) {
        params.add(new LexicalItem(expand(unquote(param.trim()))));
      }
    } else {
      name = body.trim();
    }
    EditorVariableResolver resolver = resolvers.get(name);
    String value = resolver == null ? null : resolver.resolve(new EditorVariable(name, params, whole));
    return value == null ? whole : value;
  }

  /**
   * Splits the parameters of a function at the commas that are outside quotes, parentheses and
   * nested variables.
   *
   * @param params The parameters.
   * @return Each parameter; none for an empty text.
   */
  private static List<String> splitParams(String params) {
    List<String> result = new ArrayList<>();
    if (params.trim().isEmpty()) {
      return result;
    }
    int depth = 0;
    char quote = 0;
    int from = 0;
    for (int j = 0; j < params.length(); j++) {
      char c = params.charAt(j);
      if (quote != 0) {
        if (c == quote) {
          quote = 0;
        }
      } else if (c == '\'' || c == '"') {
        quote = c;
      } else if (c == '(' || c == '{') {
        depth++;
      } else if (c == ')' || c == '}') {
        depth--;
      } else if (c == ',' && depth == 0) {
        result.add(params.substring(from, j));
        from = j + 1;
      }
    }
    result.add(params.substring(from));
    return result;
  }

  /**
   * @param text A parameter.
   * @return The parameter without the quotes around it.
   */
  private static String unquote(String text) {
    if (text.length() >= 2 && (text.charAt(0) == '\'' || text.charAt(0) == '"')
        && text.charAt(text.length() - 1) == text.charAt(0)) {
      return text.substring(1, text.length() - 1);
    }
    return text;
  }
}
