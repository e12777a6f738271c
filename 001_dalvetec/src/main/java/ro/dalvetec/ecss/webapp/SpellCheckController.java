package ro.dalvetec.ecss.webapp;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.azcheck.ui.SpellCheckSession;
import ro.dalvetec.azcheck.ui.SpellProblem;
import ro.dalvetec.azcheck.ui.spellcontrol.SpellControlException;
import ro.dalvetec.ecss.component.spellcheck.SpellCheckProblems;
import ro.dalvetec.ecss.extensions.api.SpellCheckingProblemInfo;
import ro.dalvetec.exml.workspace.api.spell.Dictionary;
import ro.dalvetec.exml.workspace.api.util.TextChunkDescriptor;

/**
 * A spell check controller which can be used to check text for misspellings  
 * and get suggestions for a misspelled word. 
 * 
 */
public class SpellCheckController{	
	
	/**
	 * Logger for logging.
	 */
	private static final Logger log = LoggerFactory.getLogger(SpellCheckController.class.getName());
	
	/**
	 * The spell checker.
	 */
	private final SpellCheckSession spellChecker;
	
	/**
	 * The language that was set before the last language change.
	 */
	private String previousLanguage;
	
	/**
	 * Create a spell check controller.
	 * 
	 * @param spellChecker The associated spell checker.
	 */	
	public SpellCheckController(SpellCheckSession spellChecker){	
		this.spellChecker = spellChecker;		
	}	

	/**
	 * Set the spell checking language.
	 * @param language The new language.
	 * @throws SpellControlException
	 * @throws IOException
	 */
	public void setLanguage(String language) throws SpellControlException, IOException{
		// Only a non-null language is applied
		if (language != null) {
			// Overwritten on every non-null change, so reset restores only the language that was
			// active before the latest change, not the first one.
			previousLanguage = spellChecker.getLanguage();
			spellChecker.setLanguage(language);
		}
	}
	
	/**
	 * The dictionary to use.
	 *
	 * @param dictionary Dictionary.
	 */
	public void setDictionary(Dictionary dictionary) {
	  spellChecker.setDictionary(dictionary);
	}

	/**
	 * Get the spell check suggestions for a specified word. 
	 * @param word The word to be spell checked.
	 * @param problem A problem encountered while spell checking the word.
	 * @return A list with the spell check suggestions.
	 */
	public String[] getSuggestions(String word, SpellProblem problem) {
	  return SpellCheckSession.getSuggestions(spellChecker, word, problem);
	}
	
	/**
	 * Get problems
     * @param textToCheck Text to check
     * @return List with problems found
	 */
	public List<SpellCheckingProblemInfo> getProblems(List<TextChunkDescriptor> textToCheck) throws IOException {
	  // The language and dictionary set through this controller apply to this check.
	  return SpellCheckProblems.findProblems(spellChecker, textToCheck);
	}
	

  /**
   * Resets the checking session.
   * 
   */
  public void reset() {
    // If no language was ever set through this controller, the session's language is left
    // untouched.
    if(previousLanguage != null){
      try {
        spellChecker.setLanguage(previousLanguage);
      } catch (SpellControlException | IOException e) {
        // A failed restore is only logged, so the dictionary below is still cleared.
        log.debug("Error resetting the language", e);
      }
    }
    
    // Always runs, even when no dictionary was set or the language restore failed.
    spellChecker.setDictionary(null);
  }
}
