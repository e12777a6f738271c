package ro.dalvetec.azcheck.ui;

/**
 * Does nothing. Avoid test on null references.
 */
public class NoOpSpellCheckListener implements SpellCursor {

  /**
   * Do nothing.
   * 
   * @return null always
   */
  @Override
  public SpellCheckTextChunk nextWord() {
    // null signals that no more words are available, so a loop over nextWord ends at once.
    return null;
  }

  /**
   * Do nothing.
   * 
   * @param bc ingnore
   * @param ec ignore
   */
  @Override
  public void advance(final int bc, final int ec) {
    //Do nothing
  }

  /**
   * Do nothing.
   * 
   * @param ignore ignore
   * @param newWord ignore
   * @param wholeReplacement ignore
   */
  @Override
  public void replaceWord(int ignore, int newWord, String wholeReplacement) {
    //Do nothing
  }

  /**
   * Do nothing.
   * 
   * @param options ignore
   */
  @Override
  public void setOptions(SpellCheckOptions options) {
    //Do nothing
  }

  /**
   * Do nothing.
   * 
   * @return true always
   */
  @Override
  public boolean isSkipped(int offset) {
    // Every offset counts as skipped, so nothing is ever checked.
    return true;
  }

  /**
   * Do nothing.
   *
   * @return 0
   */
  @Override
  public int getPosition() {
    return 0;
  }

  /**
   * Do nothing
   */
  @Override
  public void setCaret(int offset) {
  }

  @Override
  public void setPosition(final int pos) {
  }

}
