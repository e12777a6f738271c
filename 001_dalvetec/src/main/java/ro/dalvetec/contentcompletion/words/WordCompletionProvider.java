package ro.dalvetec.contentcompletion.words;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.AbstractCompletionProvider;
import ro.dalvetec.contentcompletion.CompletionItem;
import ro.dalvetec.contentcompletion.CompletionResult;
import ro.dalvetec.contentcompletion.SimpleCompletionItem;
import ro.dalvetec.contentcompletion.editor.signaturehelp.EditorCompletionItem;
import ro.dalvetec.document.LineDocumentBase;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;
import ro.dalvetec.find.text.DocumentReader;

/**
 * Word completion provider. This class collects words from the content.
 * The words are collected on document change and offered as the
 * default suggestions.
 */
public class WordCompletionProvider extends AbstractCompletionProvider
    implements DocumentListener {

  /**
   * Logger for logging.
   */
  private static final Logger logger =
      LoggerFactory.getLogger(WordCompletionProvider.class.getName());
  
  /**
   * The collected words.
   */
  private HashSet<String> words;

  /**
   * A document reader.
   */
  private DocumentReader documentReader;
 
  /**
   * The document from which we are collecting words.
   */
  private LineDocumentBase document;
  
  /**
   * Min word length.
   */
  private int minWordLength;
  
  /**
   * An empty result object.
   */
  private static CompletionResult EMPTY_RESULT = new CompletionResult("", null);


  /**
   * Words are collected only while enabled. Otherwise words is null and no listener is registered.
   */
  private boolean enabled = false;
  
  /**
   * Constructor - creates a WordCompletionProvider object which is 
   * interested in words with at least the specified min word length.
   *  
   * @param doc the document
   * @param minWordLength min word length
   */
  public WordCompletionProvider(LineDocumentBase doc, int minWordLength) {
    this.document = doc;
    this.minWordLength = minWordLength;
    this.documentReader = new DocumentReader(document);
  }

  /**
   * @return true
   */
  @Override
  public boolean isAlwaysEnabled() {    
    return true;
  }

  /**
   * Return the defaults suggestions - the words collected from the content.
   * @return words collected from the content
   */
  @Override
  protected List<CompletionItem> getDefaultSuggestions() {
    // Returns null rather than an empty list when disabled.
    List<CompletionItem> result = null;
    if (words != null) {
      result = new ArrayList<CompletionItem>(words.size());
      for (String word : words) {        
        // Each word serves as both the display text and the inserted text.
        result.add(new SimpleCompletionItem(2, word, word, "", word.length(), -1));
      }
    }
    return result;
  }

  /**
   * Verify if the given character is a trigger char. 
   * @param ch character
   */
  @Override
  public boolean isTriggerChar(char ch) {
    return false;
  }

  /**
   * Compute the completion data. 
   */
  @Override
  public CompletionResult getCompletionData(SyntaxDocumentBase doc, int caretOffset,
      int popupItem) { 
    // Only popupItem -1 gets suggestions; other values get the shared empty result.
    if (popupItem == -1) {      
      CompletionResult result = super.getCompletionData(doc, caretOffset, popupItem);
      // Keep only the words that extend the prefix
      String prefix = result.getPrefix().trim();
      // Filtering is case-sensitive and done in place on the result's list. With prefix "comp",
      // "compile" stays, while "cache" and "comp" itself are removed. A blank prefix keeps every
      // word.
      if (prefix.length() > 0) {
        List<CompletionItem> suggestions = result.getProposals();
        if (suggestions != null) {
          Iterator<CompletionItem> iterator = suggestions.iterator();
          while (iterator.hasNext()) {
            CompletionItem ch = iterator.next();
            String word = ch.getRenderString();
            if (!word.startsWith(prefix)
                || ch.getInsertString().equals(prefix)) {
              iterator.remove();
            }            
          }          
        }          
      }          
      return result;
    } 
    return EMPTY_RESULT;
  }

  @Override
  public boolean isAutoTriggerChar(char ch) {
    return isTriggerChar(ch);
  }

  @Override
  public boolean isEndOfLine(char before, char after) {
    //Do not interpret the 'Enter' key as ending line.
    return before != '\n' && CharacterClassifier.isWordSeparator(before);
  }
  
  /**
   * Not interested in changed updates.
   */
  @Override
  public void changedUpdate(DocumentEvent de) {
  }

  
  /**
   * Insert update. Parse for words from this area.
   */
  @Override
  public void insertUpdate(DocumentEvent de) {    
    // Only inserted text is scanned. Removals are ignored, so deleted words stay in the set until
    // the provider is disabled and enabled again.
    parseWords(de.getOffset(), de.getLength());
  }

  /**
   * Parse document for words and collect them. 
   * 
   * @param offset the offset where we start to parse. It will be adjusted
   * to the start of that line.
   * @param length the length of the area to parse.
   */
  private void parseWords(int offset, int length) {    
    if (logger.isDebugEnabled()) {
      logger.debug("Parsing..");
    }
    
    try {                  
      // Start parsing at the beginning of the line
      int lineNumber = document.getLineOfOffset(offset);
      int lineOffset = document.getOffsetOfLineStart(lineNumber);      
      
      // Limit the reader to the end of the changed area
      documentReader.setEndOffset(offset + length);
                        
      // Reading from the line start lets a word split by the insertion point be read whole. Typing
      // "r" after "wo" yields "wor".
      documentReader.seek(lineOffset);
      // With the default StreamTokenizer syntax, quoted text is not returned as words, and text
      // after '/' on a line is skipped.
      StreamTokenizer tokenizer = new StreamTokenizer(documentReader);

      // When the insertion is a single separator or only whitespace, the last word is finished and
      // is kept. Otherwise the last word is dropped as still being typed. For the initial full
      // parse of non-blank text this means the document's final word is not collected.
      boolean keepLastToken = false;
            
      // Just one character was typed
      if ((length == 1 && CharacterClassifier.isWordSeparator(document.getText(offset, 1).charAt(0)))
          // Only whitespace was inserted
          || document.getText(offset, length).trim().length() == 0) {
        keepLastToken = true;
      }
      
      int token = tokenizer.nextToken();
      while (token != StreamTokenizer.TT_EOF) {
        if (token == StreamTokenizer.TT_WORD) {                    
          String word = tokenizer.sval;
          // Eval the next token. 
          token = tokenizer.nextToken();
          // See if we reached the end of the text.
          if (token == StreamTokenizer.TT_EOF) {
            if (!keepLastToken) {
              if (logger.isDebugEnabled()) {
                logger.debug("Ignoring last token " + word);
              }
              break;
            }
          } 
          
          if (word != null) {
            // Cut the token at its last dot
            int index = word.lastIndexOf('.');
            if (index != -1) {
              word = word.substring(0, index);
            }            
            // Add new words
            if (word != null 
                && word.length() >= minWordLength
                && Character.isLetter(word.charAt(0))
                && !words.contains(word)) {
              if (logger.isDebugEnabled()) {
                logger.debug("Adding " + word);
              }
              words.add(word);
            }
          }          
        } else {
          // Eval next token
          token = tokenizer.nextToken();
        }
      }
    } catch (IOException e) {
      logger.error(e.getMessage(), e);
    } catch (BadLocationException e) {
      logger.error(e.getMessage(), e);
    }
    if (logger.isDebugEnabled()) {
      logger.debug("After parsing " + words.size());
    }
  }

  /**
   * Not interested in remove updates.
   */
  @Override
  public void removeUpdate(DocumentEvent de) {
  }

  public void setEnabled(boolean isEnabled) {
    if (enabled != isEnabled) {
      enabled = isEnabled;

      if (enabled) {
        // The listener is registered and the set is created before the initial full parse, which
        // depends on the set.
        document.addDocumentListener(this);
        // Initialize our data
        words = new HashSet<String>();
        parseWords(0, document.getLength());
      } else {
        document.removeDocumentListener(this);
        // Dropping the set frees the words; enabling again reparses the whole document.
        words = null;
      }
    }
  }

  @Override
  public EditorCompletionItem[] getPopupItems(String strictPrefix, Document doc, int offset) {
    return null;
  }
}
