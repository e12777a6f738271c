package ro.dalvetec.ui.spell;

/**
 * The spell check support.
 */
public class SpellCheckSupport {

  /**
   * Private constructor, static access only.
   */
  private SpellCheckSupport() {
  }
}
