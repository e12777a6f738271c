package ro.dalvetec.ecss.component.spellcheck;

import javax.swing.text.BadLocationException;

import ro.dalvetec.azcheck.ui.SpellCheckCursor;
import ro.dalvetec.azcheck.ui.SpellCheckHighlighterProvider;
import ro.dalvetec.azcheck.ui.SpellCheckOptions;
import ro.dalvetec.ecss.component.AuthorComponent4;

/**
 * Implementation of the {@link SpellCheckHighlighterProvider} used by API access, used by different
 * spell check sessions in order to iterate the spell check text chunks.
 * 
 *
 */
public class SpellCheckHighlighterFactory implements SpellCheckHighlighterProvider {

  /**
   * The host for which the implementation of the {@link SpellCheckHighlighterProvider} is used.
   */
  private AuthorComponent4 component;

  /**
   * Construct instance of the {@link SpellCheckHighlighterFactory}.
   * 
   * @param actualComponent the host for which the implementation of the {@link SpellCheckHighlighterProvider}
   * is used.
   */
  public SpellCheckHighlighterFactory(AuthorComponent4 actualComponent) {
    // The component is fixed for the factory's lifetime, so every cursor iterates the same
    // component.
    this.component = actualComponent;
  }

  /**
   * {@inheritDoc}
   * 
   * @see ro.dalvetec.azcheck.ui.SpellCheckHighlighterProvider#createCursor(ro.dalvetec.azcheck.ui.SpellCheckOptions, boolean)
   */
  @Override
  public SpellCheckCursor createCursor(SpellCheckOptions options,
      boolean fromBeginning) throws BadLocationException {
    // Each call returns a new iterator. No cursor state is shared between sessions.
    return new SpellCheckIterator(component, fromBeginning, options);
  }

}
