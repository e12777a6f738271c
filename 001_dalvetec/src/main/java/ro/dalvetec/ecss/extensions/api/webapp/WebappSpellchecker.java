package ro.dalvetec.ecss.extensions.api.webapp;

import java.io.IOException;
import java.util.List;

import javax.swing.text.BadLocationException;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.extensions.api.SpellCheckingProblemInfo;
import ro.dalvetec.ecss.extensions.api.SpellSuggestionsInfo;
import ro.dalvetec.exml.workspace.api.spell.Dictionary;
import ro.dalvetec.exml.workspace.api.util.TextChunkDescriptor;

/**
 * User API for the Web Author Spellchecker.
 */
@API(type=APIType.NOT_EXTENDABLE, src=SourceType.PUBLIC)
public interface WebappSpellchecker {

  /**
   * Suggests corrections for a word in the document at a given offset.
   * 
   * @param offset The position in the document for which we're looking for
   * spelling errors.
   * 
   * @return The suggestions or <code>null</code> if nothing is provided.
   * 
   * @throws BadLocationException If the given position does not represent a valid
   * location in the associated document.
   * @throws IOException If there were problems getting the result.
   */
  public SpellSuggestionsInfo getSuggestionsForWordAtPosition(int offset) throws BadLocationException, IOException;

  /**
   * Replaces the text range between two document positions with the given suggestion.
   * 
   * @param start Start document position.
   * @param end   End document position.
   * @param text  The text to put in the place of the given region.
   * 
   * @throws BadLocationException If the given position does not represent a valid
   * location in the associated document.
   * @throws IOException If there were problems getting the result.
   */
  public void replaceWithSuggestion(int start, int end, String text) throws BadLocationException, IOException;
  
  /**
   * Gets the text chunk descriptors for the given document range.
   * 
   * @param start Start document position.
   * @param end   End document position.
   * @return The list of text chunk descriptors.
   */
  public List<TextChunkDescriptor> getTextDescriptors(
      int start, 
      int end);
  
  /**
   * Runs the spellchecker on the given descriptors and 
   * computes spelling and grammar errors for the text they represent.
   * 
   * @param descriptors Descriptors representing text chunks for which you wish 
   * to get the spell checked problems.
   * @return A list of spell checking problems.
   * 
   * @throws IOException If there were problems communicating with the server.
   */
  public List<SpellCheckingProblemInfo> check(List<TextChunkDescriptor> descriptors) throws IOException;
  
  /**
   * Get the terms dictionary. This applies only for currently open session.
   * @return The terms dictionary.
   */
  public Dictionary getTermsDictionary();
  
  /**
   * Set the terms dictionary. This applies only for currently open session.
   * @param termsDictionary Terms dictionary.
   */
  public void setTermsDictionary(Dictionary termsDictionary);
  
  /**
   * Sets the default language used if the elements 
   * have no associated language information.
   * This applies only for currently open session.
   * @param defaultLanguage Language to be set.
   */
  public void setDefaultLanguage(final String defaultLanguage);
  
  /**
   * Set the spell checker engine to be used by the the spelling and grammar 
   * checking functionality from the web application.
   * This applies only for currently open session.
   * <p>
   * NOTE: two engines can be regsitered with the same ID the second one will replace the first.
   * <p>
   * NOTE: By default the first engine from session.xml (with name attribute) is used.
   * 
   * @param engineID Engine identifier.
   * @param engine Engine instance.
   */
  public void setSpellcheckingEngine(final String engineID, SpellcheckingEngine engine);
}
