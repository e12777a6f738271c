package ro.dalvetec.ecss.css.functions;

import java.util.List;
import java.util.Map;
import org.w3c.css.sac.LexicalUnit;

/**
 * The value of the compound action function: actions run one after the other, with the named
 * arguments of the compound action.
 */
public class CompoundAction extends CustomLexicalUnit {
  /** The actions, in the order they run. */
  private List<LexicalUnit> actions;

  /** The arguments, by name. */
  private Map<String, Object> arguments;

  /**
   * Constructor.
   *
   * @param actions The actions, in the order they run.
   * @param arguments The arguments, by name.
   */
  public CompoundAction(List<LexicalUnit> actions, Map<String, Object> arguments) {
    super(ActionLexicalUnit.ACTION_TYPE);
    this.actions = actions;
    this.arguments = arguments;
  }

  /**
   * @return The actions, in the order they run.
   */
  public List<LexicalUnit> getActions() {
    return actions;
  }

  /**
   * @return The arguments, by name.
   */
  public Map<String, Object> getArguments() {
    return arguments;
  }
}
