package ro.dalvetec.azcheck.ui;

/**
 * A word with its suggestions.
 */
public class SpellCheckWord {
  /**
   * The misspelled word.
   */
  private String word;
  
  /**
   * The word positionin the document.
   */
  private int startOffset;
  
  /**
   * The suggestions.
   */
  private String[] suggestions;
  
  /**
   * The checked postion, describing the language, type if the error.
   */
  private SpellProblem position;
  
  /**
   * Word length;
   */
  private int length;
 
  /**
   * The ignored flag.
   */
  private boolean ignored = false;
  
  /**
   * Constructor.
   * 
   * @param word the misspelled word.
   * @param startOffset the start offset of the word in the document.
   * @param wordLength length of the word.
   * @param suggestions the array of suggestions. 
   * @param come an object describing the context.
   */
  public SpellCheckWord(String word, int startOffset, int wordLength, String[] suggestions, SpellProblem come) {
    super();
    this.word = word;
    this.startOffset = startOffset;
    this.length = wordLength;
    // The array is stored and returned as given, so changes made by any holder affect this word.
    this.suggestions = suggestions;
    // getLanguage and getErrorType read from this object, so come must not be null.
    this.position = come;
  }

  /**
   * Gets the word.
   * 
   * @return the word.
   */
  public String getWord() {
    return word;
  }
  
  /**
   * Gets the word length.
   * 
   * @return The word length.
   */
  public int getLength() {
    return length;
  }

  /**
   * Gets the offset of the word in the document.
   * 
   * @return the word offset in the document.
   */
  public int getStartOffset() {
    return startOffset;
  }
  
  /**
   * Gets the possible replacements.
   * 
   * @return an array of possible replacements.
   */
  public String[] getSuggestions() {
    return suggestions;
  }
  
  /**
   * Gets the language.
   * 
   * @return the language.
   */
  public String getLanguage() {
    return position.language;
  }
  
  /**
   * Get the error type.
   * @return the type.
   */
  public int getErrorType() {
    return position.errorType;
  }

  /**
   * @return The error type of the word, as {@link #getErrorType()}.
   */
  public int getType() {
    return getErrorType();
  }

  /**
   * Sets the ignored flag.
   * @param ignored the ignored flag.
   */
  public void setIgnored(boolean ignored) {
    // A new word is not ignored until this is called with true.
    this.ignored = ignored;
  }

  /**
   * Tells if the word is ignored.
   * @return <code>true</code> if ignored.
   */
  public boolean isIgnored() {
    return ignored;
  }
  
}
