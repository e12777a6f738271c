package ro.dalvetec.ecss.extensions.api.spell;

import ro.dalvetec.ecss.dom.ContainerNode;

/**
 * The spell checker helper.
 */
public class SpellCheckerHelper {
  /**
   * Tells if inline node transparent for spell checking.
   */
  public boolean isInlineNodeTransparentForSpellChecking(ContainerNode containerNode) {
    return false;
  }
}
