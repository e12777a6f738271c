package ro.dalvetec.ui.spell;

import java.util.function.Consumer;

import javax.swing.text.JTextComponent;

/**
 * Binds spell checkers to text components (as a client property) and runs the spell check
 * dialog of a component.
 */
public class SpellCheckSupport {

  /** The client property holding the spell checker of a component. */
  public static final String SPELL_CHECKER_PROPERTY = "ro.dalvetec.ui.spell.SpellChecker";

  /** Runs the spell check of a component, null if none is set. */
  private static volatile Consumer<JTextComponent> spellCheckRunner;

  /**
   * Private constructor, static access only.
   */
  private SpellCheckSupport() {
  }

  /**
   * @param component The component.
   * @return Its spell checker, null if none.
   */
  public static SpellChecker getSpellChecker(JTextComponent component) {
    Object o = component == null ? null : component.getClientProperty(SPELL_CHECKER_PROPERTY);
    return o instanceof SpellChecker ? (SpellChecker) o : null;
  }

  /**
   * @param component The component.
   * @param checker   Its spell checker, null to remove it.
   */
  public static void setSpellChecker(JTextComponent component, SpellChecker checker) {
    component.putClientProperty(SPELL_CHECKER_PROPERTY, checker);
  }

  /**
   * @param runner Runs the spell check of a component, null for none.
   */
  public static void setSpellCheckRunner(Consumer<JTextComponent> runner) {
    spellCheckRunner = runner;
  }

  /**
   * Runs the spell check of a component, if a runner is set.
   *
   * @param component The component.
   * @return <code>true</code> if a runner was set.
   */
  public static boolean runSpellCheck(JTextComponent component) {
    Consumer<JTextComponent> r = spellCheckRunner;
    if (r == null) {
      return false;
    }
    r.accept(component);
    return true;
  }
}
