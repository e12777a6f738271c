package ro.dalvetec.azcheck.ui;

import ro.dalvetec.exml.workspace.api.util.TextChunkDescriptor;

/**
 * A text chunk for spell checker.
 */
public class SpellCheckTextChunk implements TextChunkDescriptor {

  /**
   * Language of the chunk.
   */
  private String lang;

  /**
   * The character content.
   */
  private CharSequence content;
  
  /**
   * The start offset of the text in the source document.
   */
  private int startOffset;

  /**
   * Constructor.
   * 
   * @param lang The language.
   * @param content The character text.
   * @param offset 0-based offset in the source document
   */
  public SpellCheckTextChunk(String lang, CharSequence content, int offset) {
    this.lang = lang;
    // The sequence is stored as given, so a later change to a mutable sequence shows in
    // getCharSequence.
    this.content = content;
    this.startOffset = offset;
  }

  /**
   * Get chunk content.
   * 
   * @return Content.
   */
  @Override
  public CharSequence getCharSequence() {
    return this.content;
  }

  /**
   * Get current lang.
   * 
   * @return Lang.
   */
  @Override
  public String getLang() {
    return this.lang;
  }

  /**
   * Tells where the text started in the document.
   * 
   * @return The start offset of the text in the source document.
   */
  @Override
  public int getStartOffset() {
    return startOffset;
  }
  
  @Override
  public String toString() {
    // The content is quoted so that leading and trailing spaces stay visible in logs.
    return "Descr lang: " + lang + " content:'" + content + "' start: " + startOffset;
  }

}
