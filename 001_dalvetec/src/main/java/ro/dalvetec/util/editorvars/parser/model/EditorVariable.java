package ro.dalvetec.util.editorvars.parser.model;

import java.util.List;

/**
 * An editor variable found in a text: <code>${name}</code>, or the function form
 * <code>${name(param, ...)}</code> whose parameters are {@link LexicalItem}s (after the variables
 * they held were expanded).
 */
public class EditorVariable {

  /**
   * The name.
   */
  private final String name;

  /**
   * The parameters, <code>null</code> for a variable that is no function.
   */
  private final List<LexicalItem> params;

  /**
   * The text of the variable, as found.
   */
  private final String text;

  /**
   * Constructor.
   *
   * @param name The name.
   * @param params The parameters, <code>null</code> for a variable that is no function.
   * @param text The text of the variable, as found.
   */
  public EditorVariable(String name, List<LexicalItem> params, String text) {
    this.name = name;
    this.params = params;
    this.text = text;
  }

  /**
   * @return The name.
   */
  public String getName() {
    return name;
  }

  /**
   * @return The parameters, <code>null</code> for a variable that is no function.
   */
  public List<LexicalItem> getParams() {
    return params;
  }

  /**
   * @return The text of the variable, as found.
   */
  public String getText() {
    return text;
  }
}
