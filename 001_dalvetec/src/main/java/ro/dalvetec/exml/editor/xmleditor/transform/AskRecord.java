package ro.dalvetec.exml.editor.xmleditor.transform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ro.dalvetec.util.editorvars.expander.EditorVariableExpander;
import ro.dalvetec.util.editorvars.expander.OperationCancelledException;
import ro.dalvetec.util.editorvars.parser.ParseException;
import ro.dalvetec.util.editorvars.parser.model.EditorVariable;
import ro.dalvetec.util.editorvars.parser.model.LexicalItem;

/**
 * A question that an <code>${ask('message', type, ('value':'label';...), 'default')}</code> editor
 * variable puts to the user.
 */
public class AskRecord {

  /**
   * The name of the variable.
   */
  public static final String ASK = "ask";

  /**
   * The type used when the variable gives none.
   */
  public static final String DEFAULT_TYPE = "generic";

  /**
   * The message shown to the user.
   */
  private final String message;

  /**
   * The type of the answer (generic, url, password, combobox, radio...).
   */
  private final String type;

  /**
   * The values that can be chosen, by value, with their labels, in their order.
   */
  private final Map<String, String> options;

  /**
   * The value proposed first, may be <code>null</code>.
   */
  private final String defaultValue;

  /**
   * The variable as it appears in the text.
   */
  private final String variableText;

  /**
   * Constructor.
   *
   * @param message The message shown to the user.
   * @param type The type of the answer, <code>null</code> for {@link #DEFAULT_TYPE}.
   * @param options The values that can be chosen with their labels, may be <code>null</code>.
   * @param defaultValue The value proposed first, may be <code>null</code>.
   * @param variableText The variable as it appears in the text, may be <code>null</code>.
   */
  public AskRecord(String message, String type, Map<String, String> options, String defaultValue, String variableText) {
    this.message = message == null ? "" : message;
    this.type = type == null || type.isEmpty() ? DEFAULT_TYPE : type;
    this.options = options == null ? Collections.<String, String>emptyMap()
        : Collections.unmodifiableMap(new LinkedHashMap<>(options));
    this.defaultValue = defaultValue;
    this.variableText = variableText;
  }

  /**
   * Builds the record of an ask variable.
   *
   * @param variable The variable, named {@link #ASK}.
   * @return Its record.
   */
  public static AskRecord fromVariable(EditorVariable variable) {
    List<LexicalItem> params = variable.getParams();
    String message = param(params, 0);
    String type = param(params, 1);
    String rawOptions = param(params, 2);
    Map<String, String> options = null;
    String defaultValue = null;
    if (rawOptions != null && rawOptions.startsWith("(") && rawOptions.endsWith(")")) {
      options = parseOptions(rawOptions.substring(1, rawOptions.length() - 1));
      defaultValue = param(params, 3);
    } else {
      // No options: the third parameter is the default value.
      defaultValue = rawOptions;
    }
    return new AskRecord(message, type, options, defaultValue, variable.getText());
  }

  /**
   * Finds the ask variables of a text, in their order.
   *
   * @param text The text, may be <code>null</code>.
   * @return The asks, none if there are none.
   * @throws ParseException If a variable is malformed.
   * @throws OperationCancelledException Never thrown by the search itself.
   */
  public static List<AskRecord> extractAsks(String text) throws ParseException, OperationCancelledException {
    List<AskRecord> asks = new ArrayList<>();
    if (text != null && text.contains("${" + ASK + "(")) {
      EditorVariableExpander expander = new EditorVariableExpander();
      expander.register(ASK, v -> {
        asks.add(fromVariable(v));
        return null;
      });
      expander.expand(text);
    }
    return asks;
  }

  /**
   * @param params The parameters, may be <code>null</code>.
   * @param i An index.
   * @return The trimmed parameter at the index, <code>null</code> if there is none.
   */
  private static String param(List<LexicalItem> params, int i) {
    if (params == null || params.size() <= i || params.get(i).getStringValue() == null) {
      return null;
    }
    return params.get(i).getStringValue().trim();
  }

  /**
   * Parses the options of an ask: <code>'value':'label';'value2':'label2'</code>.
   *
   * @param optionsText The options, without the parentheses around them.
   * @return The labels by value; a value with no label is its own label.
   */
  static Map<String, String> parseOptions(String optionsText) {
    Map<String, String> options = new LinkedHashMap<>();
    for (String option : split(optionsText, ';')) {
      if (option.trim().isEmpty()) {
        continue;
      }
      List<String> parts = split(option, ':');
      String value = unquote(parts.get(0).trim());
      String label = parts.size() > 1 ? unquote(option.substring(parts.get(0).length() + 1).trim()) : value;
      options.put(value, label);
    }
    return options;
  }

  /**
   * Splits a text at a separator that is outside quotes.
   *
   * @param text The text.
   * @param separator The separator.
   * @return The parts.
   */
  private static List<String> split(String text, char separator) {
    List<String> parts = new ArrayList<>();
    char quote = 0;
    int from = 0;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (quote != 0) {
        if (c == quote) {
          quote = 0;
        }
      } else if (c == '\'' || c == '"') {
        quote = c;
      } else if (c == separator) {
        parts.add(text.substring(from, i));
        from = i + 1;
      }
    }
    parts.add(text.substring(from));
    return parts;
  }

  /**
   * @param text A text.
   * @return The text without the quotes around it.
   */
  private static String unquote(String text) {
    if (text.length() >= 2 && (text.charAt(0) == '\'' || text.charAt(0) == '"')
        && text.charAt(text.length() - 1) == text.charAt(0)) {
      return text.substring(1, text.length() - 1);
    }
    return text;
  }

  /**
   * @return The value proposed first, may be <code>null</code>.
   */
  public String getDefaultValue() {
    return defaultValue;
  }

  /**
   * @return The message shown to the user.
   */
  public String getMessage() {
    return message;
  }

  /**
   * @return The values that can be chosen with their labels, in their order; empty if the answer
   *         is free.
   */
  public Map<String, String> getOptions() {
    return options;
  }

  /**
   * @return The type of the answer.
   */
  public String getType() {
    return type;
  }

  /**
   * @return The variable as it appears in the text, may be <code>null</code>.
   */
  public String getText() {
    return variableText;
  }

  @Override
  public String toString() {
    return variableText != null ? variableText : "${ask('" + message + "')}";
  }
}
