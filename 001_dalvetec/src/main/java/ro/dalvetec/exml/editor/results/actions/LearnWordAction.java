package ro.dalvetec.exml.editor.results.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import ro.dalvetec.azcheck.ui.SpellCheckRefreshable;
import ro.dalvetec.azcheck.ui.SpellCheckSession;
import ro.dalvetec.azcheck.ui.spellcontrol.SpellCheckException;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.ValidationPositionedInfo;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.results.ResultsHelper;
import ro.dalvetec.exml.editor.results.ResultsView;
import ro.dalvetec.exml.editor.results.SearchOptions.SearchDirection;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.action.ToggleAction;

/**
 * Learn the selected word(s) action.
 */
@SuppressWarnings("serial")
public final class LearnWordAction extends ToggleAction {
	/**
	 * I18n translator
	 */
	protected final static Translator translator = I18nSupport.getTranslator();
	
	private ResultsView resultsView;
	private SpellCheckRefreshable spellControl;
	
	/**
	 * Constructor
	 * @param resultsView The results view.
	 * @param spellControl The spell check refreshable control associated with the editors.
	 */
	public LearnWordAction(ResultsView resultsView, SpellCheckRefreshable spellControl) {
		super(translator.getString("Learn_word_s"));
		this.resultsView = resultsView;
		this.spellControl = spellControl;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Store the selected infos.
		List<DocumentPositionedInfo> selectedInfos = resultsView.getSelectedInfos();
		int size = selectedInfos.size();
		// Store the selected infos as ValidationPositionedInfo.
		List<ValidationPositionedInfo> validationSelectedInfos = new ArrayList<>(size);
		for (int i = 0; i < size; i++) {
			// Every selected result must be a ValidationPositionedInfo, or this cast throws.
			validationSelectedInfos.add((ValidationPositionedInfo) selectedInfos.get(i));
		}
    // Store the next word.
    Optional<ValidationPositionedInfo> nextWord = findNextWord(validationSelectedInfos);
		// The next word is found before anything is removed, because the search starts from the
		// last selected word's place in the view.
		try {
			SpellCheckSession.learnWords(validationSelectedInfos);
			// Remove all instances of the learned words.
			List<DocumentPositionedInfo> infos = resultsView.getInfos();
			// Every result matching a learned word is removed, not only the selected ones. For
			// example, learning one "teh" also clears its other occurrences.
			List<DocumentPositionedInfo> matches = ResultsHelper.findMatchingInfos(validationSelectedInfos, infos);
			if (!matches.isEmpty()) {
				resultsView.removeInfos(matches);
				// Editors are refreshed only when something was removed and a control was given.
				if (spellControl != null) {
				  // Refresh all the editors to reflect the changes.
					spellControl.refresh();
				}
			}
		} catch (SpellCheckException e1) {
			// If learning fails, the error is shown and nothing is removed from the view.
			ApplicationContext.getInstance().showErrorMessage(e1);
		}finally {
		  // The next word is selected even when learning failed.
		  if (nextWord.isPresent()) {
        // Select the next word.
        resultsView.selectInfo(nextWord.get());
      }
		}
	}

  /**
   * Find the next word and return it.
   * @param currentSelection The selected words.
   * @return The next word or an empty optional if not found.
   */
  private Optional<ValidationPositionedInfo> findNextWord(List<ValidationPositionedInfo> currentSelection) {
    // An empty selection fails on the index below, so callers must have at least one selected
    // word.
    Optional<ValidationPositionedInfo> nextWord = null;
    // Select the last selected word.
    ValidationPositionedInfo lastWord = currentSelection.get(currentSelection.size() - 1);
    // Search forward
    nextWord = searchForward(lastWord, currentSelection);
    
    // Search backward
    if (!nextWord.isPresent()) {
      // The backward search runs only when nothing follows the last word. A learned word at the
      // end of the list therefore selects an earlier one.
      nextWord = searchBackward(lastWord, currentSelection);
    }
   
    return nextWord;
  }

  /**
   * Search next word using forward direction
   * @param lastWord The last selected word.
   * @param currentSelection The selected words.
   * @return The next word or an empty optional if not found.
   */
  private Optional<ValidationPositionedInfo> searchForward(ValidationPositionedInfo lastWord, List<ValidationPositionedInfo> currentSelection) {
    Iterator<DocumentPositionedInfo> forwardIterator = resultsView.iteratorFrom(lastWord, SearchDirection.FORWARD);
    return findFirstUnique(currentSelection, forwardIterator);
  }
  
  /**
   * Search next word using backward direction
   * @param lastWord The last selected word.
   * @param currentSelection The selected words.
   * @return The next word or an empty optional if not found.
   */
  private Optional<ValidationPositionedInfo> searchBackward(ValidationPositionedInfo lastWord, List<ValidationPositionedInfo> currentSelection) {
    Iterator<DocumentPositionedInfo> backwardIterator = resultsView.iteratorFrom(lastWord, SearchDirection.BACKWARD);
    return findFirstUnique(currentSelection, backwardIterator);
  }

  /**
   * Find the first unique word
   * @param currentSelection The selected words
   * @param iterator The iterator which iterates the spell errors
   * @return The first unique word or an empty optional if not found.
   */
  private Optional<ValidationPositionedInfo> findFirstUnique(List<ValidationPositionedInfo> currentSelection,
    Iterator<DocumentPositionedInfo> iterator) {
    Optional<ValidationPositionedInfo> result = Optional.empty();
    while (iterator.hasNext()) {
      DocumentPositionedInfo next = iterator.next();
      // Results that are not validation infos are skipped.
      if (next instanceof ValidationPositionedInfo) {
        ValidationPositionedInfo validationInfo = (ValidationPositionedInfo) next;
        // Candidates that repeat a word being learned are passed over, since the removal above
        // would make them disappear.
        if (isUniqueWord(validationInfo, currentSelection)) {
          // Found an unique one.
          result = Optional.of(validationInfo);
          break;
        }
      }
    }
    
    return result;
  }

  /**
   * Check if the given candidate differs from all the selected words.
   * @param candidate The candidate to be checked.
   * @param currentSelection The list of selected infos.  
   * @return true if unique.
   */
  private boolean isUniqueWord(ValidationPositionedInfo candidate, List<ValidationPositionedInfo> currentSelection) {
    boolean result = true;
    for (ValidationPositionedInfo selection : currentSelection) {
      boolean isSameWord = Equaler.verifyEquals(selection.getText(), candidate.getText());
      
      // A null target on either side makes this false. A candidate with the same text but no
      // target therefore still counts as unique and can be selected.
      boolean isSameEntity = candidate.getTarget() != null && selection.getTarget() != null &&
          Equaler.verifyEquals(selection.getTarget().language, candidate.getTarget().language);
      
      // If it's the same word and has the same entity, do not select it.
      if (isSameWord && isSameEntity) {
        result = false;
        break;
      }
    }
    return result;
  }
}
