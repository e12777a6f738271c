package ro.dalvetec.ecss.component.ui.spelling;

import java.awt.event.ActionEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.azcheck.ui.SpellCheckWord;
import ro.dalvetec.azcheck.ui.spellcontrol.SpellControlException;
import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.spellcheck.SpellChecker;
import ro.dalvetec.ecss.component.ui.actions.ComponentAction;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ContentRange;
import ro.dalvetec.ui.application.ErrorDisplay;

/**
 * This action will learn the word at the selection start.
 * 
 * 
 */
public class LearnWordAction extends ComponentAction {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(LearnWordAction.class.getName());

  /**
   * The spell checker used to find and learn the word.
   */
  private final SpellChecker checker;

  /**
   * Constructor
   * 
   * @param component
   *          a reference to the AuthorComponent on which the action will be performed.
   * @param checker
   *          the spell checker.
   */
  public LearnWordAction(AuthorComponent4 component, SpellChecker checker) {
    super(component, "Learn_word",null, null, "Spell_Check");
    this.checker = checker;
  }

  /**
   * Overrided method - will learn a word.
   * 
   * @param e
   *          {@link ActionEvent} object.
   */
  @Override
  protected void performComponentAction(ActionEvent e) {
    // The word is looked up at the selection start, not at the caret.
    int offset = component.getSelectionStart();
    SpellCheckWord word = checker.getWordAt(offset);
    // When there is no word there, or its text is null, the action does nothing.
    if (word != null) {
      String s = word.getWord();
      if (s != null) {
        try {
          checker.learnWord(word.getLanguage(), s);
        } catch (SpellControlException e1) {
          // A learning failure is shown to the user, and the stack trace is logged only at debug
          // level.
          ErrorDisplay.showMessage(translator.getString("Error") + ": " + e1.getMessage(), 0);
          if (logger.isDebugEnabled()) {
            logger.debug(e1.getMessage(), e1);
          }
        }
      }
    }
  }

  /**
   * Always applicable; a missing word is handled when the action runs.
   */
  @Override
  protected boolean isApplicable(ContainerNode parent, ContentRange range) {
    return true;
  }

}
