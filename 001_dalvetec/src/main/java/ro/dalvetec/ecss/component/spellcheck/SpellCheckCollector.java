package ro.dalvetec.ecss.component.spellcheck;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.azcheck.ui.SpellCheckOptions;
import ro.dalvetec.azcheck.ui.SpellCheckSession;
import ro.dalvetec.azcheck.ui.SpellCheckTextChunk;
import ro.dalvetec.azcheck.ui.spellcontrol.UnknownLanguageException;
import ro.dalvetec.ecss.component.AuthorComponent;
import ro.dalvetec.ecss.extensions.api.SpellCheckingProblemInfo;
import ro.dalvetec.exml.workspace.api.util.TextChunkDescriptor;

/**
 * The API for collecting the spell check errors from a document area.
 * It uses the proper calls for text chunk collector.  
 * 
 */
public class SpellCheckCollector {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(SpellCheckCollector.class.getName());

  /**
   * Finds problems between given offsets.
   * 
   * @param spellCheckSession SpellCheckSession used by the current thread
   * @param component the source component
   * @param startOffset start offset
   * @param endOffset end offset
   * @param spellCheckOptions    Global spell check options.                       
   * @return the list of spell check problem information regarding
   *   the given offsets.
   * @throws IOException If it fails.
   * @throws BadLocationException BadLocationException when a location isn't valid.
   */
  public static List<SpellCheckingProblemInfo> findProblems(SpellCheckSession spellCheckSession, 
                                                            AuthorComponent component, 
                                                            int startOffset, 
                                                            int endOffset,
                                                            SpellCheckOptions spellCheckOptions) 
        throws IOException, BadLocationException {
    
    List<TextChunkDescriptor> textChunks = getTextChunks(component, startOffset, endOffset, spellCheckOptions);
    // Chunks are gathered first and then checked. Either step may stop early and return only part
    // of its results.
    return findProblemsInChunks(spellCheckSession, textChunks);
  }

  /**
   * Finds problems between given offsets.
   * 
   * @param spellCheckSession SpellCheckSession used by the current thread
   * @param textChunks List of text chunks to be spell checked.                            
   * @return the list of spell check problems information regarding the given offsets.
   * @throws IOException If it fails.
   */
  public static List<SpellCheckingProblemInfo> findProblemsInChunks(SpellCheckSession spellCheckSession,
          List<TextChunkDescriptor> textChunks) throws IOException {
    
    // This list is returned even when an ArrayIndexOutOfBoundsException cuts the run short.
    List<SpellCheckingProblemInfo> problems = new ArrayList<SpellCheckingProblemInfo>();
    try {
      // begin is paired with end in the outer finally, and startCheck with endCheck, so both are
      // closed on any exception.
      spellCheckSession.begin();
      final boolean automatic = spellCheckSession.isAutomatic();
      try {
        for (TextChunkDescriptor textChunk : textChunks) {

          String lang = null;
          // The chunk language is used only in automatic sessions. Otherwise isSkipped receives
          // null.
          if (automatic){
            lang = textChunk.getLang();
          }
          
          CharSequence charSequence = textChunk.getCharSequence();
          spellCheckSession.setText(charSequence);
          
          try{
            if (!spellCheckSession.isSkipped(lang)) {
              spellCheckSession.startCheck();
              try {
                // nextError returns 0 when there are no more errors. Any other value is the error
                // code stored with the problem.
                while (true) {
                  int errorCode = spellCheckSession.nextError();
                  if (errorCode == 0) {
                    break;
                  }
                  int startQuoteOffset = spellCheckSession.getErrorOffset();
                  int errorLen = spellCheckSession.getErrorLength();
                  // The end offset is inclusive. An error at offset 4 with length 3 ends at 6, and
                  // badWord is subSequence(4, 7).
                  int endQuoteOffset = startQuoteOffset + errorLen - 1;

                  // badWord is cut from the chunk's own unmapped indexes, before remapping.
                  String badWord = charSequence.subSequence(startQuoteOffset, endQuoteOffset + 1).toString();

                  // We need to re-indexed because in case we have '[nillable]' text the content is just like this: 
                  // '[nillable]' -> so there are 12 real characters and the spellchecking service will work with them
                  // but all other API used to highlight will work over the translated indexes, since the highlight is made
                  // over a character sequence whose index are translated.                            
                  if (charSequence instanceof SpellCheckTextSequence) {
                    SpellCheckTextSequence spellCheckTextSequence = (SpellCheckTextSequence) charSequence;
                    // The two ends are mapped separately because mapping can change the distance
                    // between them, so the length is recomputed below.
                    startQuoteOffset = spellCheckTextSequence.mapOffset(startQuoteOffset);
                    endQuoteOffset = spellCheckTextSequence.mapOffset(endQuoteOffset);
                  }
                  errorLen = endQuoteOffset - startQuoteOffset + 1;                

                  // Add the start offset of the text chunk since offset iterator works on the text chunk.
                  startQuoteOffset += textChunk.getStartOffset();
                  endQuoteOffset = startQuoteOffset + errorLen -1;
                  problems.add(new SpellCheckingProblemInfo(startQuoteOffset, endQuoteOffset, 
                      errorCode, spellCheckSession.getLanguageIsoName(), badWord));
                }
              } finally {
                spellCheckSession.endCheck();
              }
            }
          } catch (UnknownLanguageException sle) {
            // An unknown language skips only this chunk, and checking continues with the next one.
            if (logger.isDebugEnabled()) {
              logger.debug("Language for the current section was not found: '" + lang + "'. Continuing ");
            }
          } finally{
            // Runs for every chunk, even on failure, so no chunk's text stays in the session.
            spellCheckSession.setText("");
          }
        }

      } finally {
        spellCheckSession.end();
      }
    } catch (ArrayIndexOutOfBoundsException e) {
      // Stop collecting and return what was found so far.
    }
    return problems;
  }
  
  
  /**
   * Get text chunks from document. The chunks are collected using the {@link SpellCheckIterator}.
   * Takes the text between the start and end offset.
   *  
   * @param component the source component
   * @param startOffset start offset
   * @param endOffset end offset
   * @param spellCheckOptions    Global spell check options.
   * 
   * @return List of text chunks to be spell checked
   * @throws BadLocationException SpellCheckIterator failed to get the current offset.
   */
  public static List<TextChunkDescriptor> getTextChunks(AuthorComponent component, int startOffset, 
          int endOffset, SpellCheckOptions spellCheckOptions) throws BadLocationException {

    List<TextChunkDescriptor> textChunks = new ArrayList<TextChunkDescriptor>();

    try {
      SpellCheckIterator spellCheckIterator = new SpellCheckIterator(component, startOffset, endOffset, spellCheckOptions);
      while (true) {
        SpellCheckTextChunk textChunk = spellCheckIterator.nextWord();
        // null from the iterator means there are no more chunks. BadLocationException propagates
        // to the caller.
        if (textChunk == null) {
          break;
        }
        textChunks.add(textChunk);
      }
    } catch (ArrayIndexOutOfBoundsException e) {
      // Stop collecting and return what was found so far.
    }
    // Chunks gathered before an ArrayIndexOutOfBoundsException are still returned.
    return textChunks;
  }
}
