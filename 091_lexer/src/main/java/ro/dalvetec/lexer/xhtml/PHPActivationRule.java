package ro.dalvetec.lexer.xhtml;

import ro.dalvetec.lexer.activation.ActivationRule;

/**
 * PHP in "&lt;?php ... ?&gt;" processing instructions.
 */
public class PHPActivationRule extends ActivationRule {

  @Override
  public boolean isActive(byte tokenId, String element, String attribute, CharSequence text) {
    return tokenId == 8 && text.toString().contains("php");
  }
}
