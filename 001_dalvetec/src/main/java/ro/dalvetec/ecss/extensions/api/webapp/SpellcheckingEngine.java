package ro.dalvetec.ecss.extensions.api.webapp;

import java.util.List;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.extensions.api.SpellCheckingProblemInfoWithSuggestions;
import ro.dalvetec.exml.workspace.api.util.TextChunkDescriptor;

/**
 * A spellchecking engine. It is capable of processing some text and returning a list of spellcheck
 * errors.
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PUBLIC)
public interface SpellcheckingEngine {
	/**
	 * Checks some text.
	 * 
	 * @param textToCheck The text to check.
	 * 
	 * @return A list with the spellcheck errors or an empty list if no errors are found.
	 */
	public List<SpellCheckingProblemInfoWithSuggestions> check(List<TextChunkDescriptor> textToCheck);
}
