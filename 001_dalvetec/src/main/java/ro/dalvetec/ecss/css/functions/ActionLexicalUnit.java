package ro.dalvetec.ecss.css.functions;

import java.util.Map;

/**
 * The value of the action function: the named arguments of an action that a form control runs.
 */
public class ActionLexicalUnit extends CustomLexicalUnit {
  /** The SAC type of the action units. */
  static final short ACTION_TYPE = 121;

  /** The arguments, by name. */
  private Map<String, Object> arguments;

  /**
   * Constructor.
   *
   * @param arguments The arguments, by name.
   */
  public ActionLexicalUnit(Map<String, Object> arguments) {
    super(ACTION_TYPE);
    this.arguments = arguments;
  }

  /**
   * @return The arguments, by name.
   */
  public Map<String, Object> getArguments() {
    return arguments;
  }

  /**
   * Writes the action as the CSS function that gives it.
   *
   * @see ro.dalvetec.ecss.css.functions.CustomLexicalUnit#toStringNoNext(java.lang.StringBuilder)
   */
  @Override
  public void toStringNoNext(StringBuilder stringBuilder) {
    stringBuilder.append("oxy_action(");
    boolean first = true;
    for (Map.Entry<String, Object> entry : arguments.entrySet()) {
      if (!first) {
        stringBuilder.append(", ");
      }
      first = false;
      stringBuilder.append(entry.getKey()).append(", ");
      Object value = entry.getValue();
      if (value instanceof String) {
        stringBuilder.append('\'').append(value).append('\'');
      } else {
        stringBuilder.append(value);
      }
    }
    stringBuilder.append(')');
  }
}
