package ro.dalvetec.ecss.css.functions;

import java.util.Map;

/**
 * The action lexical unit.
 */
public class ActionLexicalUnit {
  /** The map. */
  private Map<String,Object> map;

  /**
   * Constructor.
   */
  public ActionLexicalUnit(Map<String,Object> map) {
    this.map = map;
  }

  /**
   * To string no next.
   */
  public void toStringNoNext(StringBuilder stringBuilder) {
  }
}
