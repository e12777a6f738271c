/*
 * End token for "]", typed TYPE_END_FLOW_MAP to pair with flow-sequence containers.
 */
package ro.dalvetec.outline.tokens;

public class ClosingBracketToken extends AbstractEndToken {

    public ClosingBracketToken(int line) {
      super(line, TokenFactory.CLOSE_BRACKET);
    }

    @Override
    public int getType() {
      return TokenFactory.TYPE_END_FLOW_MAP;
    }
  }
