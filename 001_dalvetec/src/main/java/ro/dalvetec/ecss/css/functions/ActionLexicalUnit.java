package ro.dalvetec.ecss.css.functions;

/**
 * The action lexical unit.
 */
public interface ActionLexicalUnit {
  /**
   * To string no next.
   */
  static void toStringNoNext(StringBuilder stringBuilder) {
  }
}
