package ro.dalvetec.diff.token.syntax;

import ro.dalvetec.diff.DiffTextUtil;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.diff.compare2.Token2;

/**
 * Syntax token.
 *
 */
public class SyntaxToken implements Token2 {

  /**
   * The type of token.
   */
  private byte type;
  /**
   * The value.
   */
  private String value;

  /**
   * Create a syntax token with the given type and value.
   * @param type The token type.
   * @param value The token value.
   */
  public SyntaxToken(byte type, String value) {
    this.type = type;
    this.value = value;
  }

  /**
   * Returns the type.
   *
   * @return Returns the type.
   */
  public int getType() {
    // Widened from the stored byte, so a negative byte code comes back negative.
    return type;
  }

  /**
   * Returns the value.
   *
   * @return Returns the value.
   */
  public String getValue() {
    return value;
  }

  /**
   * @param t The token to compare.
   * @param options Diff options
   * @return <code>true</code> if the given token is equals with the current one.
   * @see ro.dalvetec.diff.compare2.Token2#matches(Token2, DiffInfo)
   */
  @Override
  public boolean matches(Token2 t, DiffInfo options) {
    boolean matches = false;
    if (t instanceof SyntaxToken) {
      SyntaxToken tkn = (SyntaxToken) t;
      // Types must be equal before anything else. For a type the options mark as ignored any two
      // values match; otherwise the values are compared under the whitespace option.
      if (type == tkn.type) {
        if (DiffTextUtil.isIgnored(options, type)) {
          matches = true;
        } else {
          matches = DiffTextUtil.textEquals(value, tkn.value, options.ignoreWhitespaces);
        }
      }
    }
    return matches;
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return "Token: " + type + " value: '" + value + "'";
  }
}
