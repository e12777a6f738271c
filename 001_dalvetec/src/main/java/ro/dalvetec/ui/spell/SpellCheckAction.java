package ro.dalvetec.ui.spell;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

/**
 * Runs the spell check of a text component (see
 * {@link SpellCheckSupport#setSpellCheckRunner(java.util.function.Consumer)}).
 */
public class SpellCheckAction extends AbstractAction {

  /** The component. */
  private final JTextComponent component;

  /**
   * @param component The component.
   */
  public SpellCheckAction(JTextComponent component) {
    super("Spell check...");
    this.component = component;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    SpellCheckSupport.runSpellCheck(component);
  }
}
