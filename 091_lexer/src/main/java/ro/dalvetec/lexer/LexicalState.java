package ro.dalvetec.lexer;

/**
 * The state a lexer is in at the end of a line, which the next line starts from.
 */
public interface LexicalState {

  /**
   * @return The lexer's state number; 0 is the initial state.
   */
  int getYYState();
}
