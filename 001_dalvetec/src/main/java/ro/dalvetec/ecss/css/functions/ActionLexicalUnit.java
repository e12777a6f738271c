package ro.dalvetec.ecss.css.functions;

/**
 * The action lexical unit.
 */
public class ActionLexicalUnit {
  /**
   * To string no next.
   */
  public void toStringNoNext(StringBuilder stringBuilder) {
  }
}
