package ro.dalvetec.ecss.css.functions;

/**
 * The action lexical unit.
 */
public interface ActionLexicalUnit {
  /**
   * To string no next.
   */
  void toStringNoNext(StringBuilder stringBuilder);
}
