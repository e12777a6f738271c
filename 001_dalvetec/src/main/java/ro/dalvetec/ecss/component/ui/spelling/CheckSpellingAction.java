package ro.dalvetec.ecss.component.ui.spelling;

import java.awt.event.ActionEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.azcheck.ui.SpellCheckLauncher;
import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.spellcheck.SpellCheckRequest;
import ro.dalvetec.ecss.component.ui.actions.ComponentAction;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ContentRange;
import ro.dalvetec.ui.Icons;

/**
 * This action will check for any spelling mistakes in the current document.
 * 
 */
public class CheckSpellingAction extends ComponentAction {

	/**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(CheckSpellingAction.class
      .getName());
  
  /**
   * Constructor
   * 
   * @param component the component on which an action is performed.
   */
  public CheckSpellingAction(AuthorComponent4 component) {
    super(
        component, 
        "Check_spelling", 
        Icons.getIcon("/images/CheckSpelling24.png"),
        Icons.getIcon("/images/CheckSpelling16.png"), 
        "Spelling", true);
  }

  
	/**
	 * Always applicable, so the spell check can be started whatever the caret context or range.
	 */
	@Override
	protected boolean isApplicable(ContainerNode parent, ContentRange range) {
		return true;
	}
	
	
	/**
	 * Overrided method - will check the spelling.
	 * 
	 * @param e
	 *          {@link ActionEvent} object.
	 */
	@Override
	protected void performComponentAction(ActionEvent e) {
		if (logger.isDebugEnabled()) {
			logger.debug("Spell Checking");
		}
	  // Any exception from the launch or from afterAction is logged and swallowed, so a failed
	  // check never propagates out of the action.
	  try {
	  	SpellCheckLauncher.startSpellCheck(new SpellCheckRequest(this.component));
	  	// Runs only if the launch returned without throwing.
	  	component.afterAction();
    } catch (Exception ex) {
    	logger.error(ex.getMessage(), ex);
    } finally {
    	// The end message is logged on every path, including after a failure.
    	if (logger.isDebugEnabled()) {
				logger.debug("Spell Checking Ended");
			}
    }
	}
}
