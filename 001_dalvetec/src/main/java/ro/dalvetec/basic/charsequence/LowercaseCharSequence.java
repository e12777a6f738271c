package ro.dalvetec.basic.charsequence;

/**
 * A character sequence which converts the characters to lowercase.
 *
 */
public class LowercaseCharSequence implements CharSequence {

  /**
   * the contained character sequence
   */
  CharSequence charSeq;
  
  /**
   * Create a new lowercase character sequence based on the wrapped character sequence.
   * @param charSeq
   */
  public LowercaseCharSequence(CharSequence charSeq) {
    this.charSeq = charSeq;
  }
  
  /**
   * @see java.lang.CharSequence#charAt(int)
   */
  public char charAt(int index) {
    
    // The length and index checks come from the wrapped sequence; only the case of the character
    // changes.
    char ch = this.charSeq.charAt(index);
    
    // Fast path: 'a' to 'z' (97 to 122) and the ASCII range '!' to '@' (33 to 64, digits and
    // punctuation) have no case, so Character.toLowerCase is skipped.
    if (ch >= 97 && ch <= 122) {
      // characters already lowercase
      return ch;
    } else if (ch >= 33 && ch <= 64) {
      // non-alpha
      return ch;
    } else {
      return Character.toLowerCase(ch);
    }
  }

  /**
   * @see java.lang.CharSequence#subSequence(int, int)
   */
  public CharSequence subSequence(int start, int end) {
    return new LowercaseCharSequence(this.charSeq.subSequence(start, end));
  }

  /**
   * @see java.lang.CharSequence#length()
   */
  public int length() {
    return this.charSeq.length();
  }
  
  /**
   * @see java.lang.CharSequence#toString()
   */
  public java.lang.String toString() {
    // Lowercases the whole string in the default locale, which can differ from the char by char
    // result of charAt.
    return this.charSeq.toString().toLowerCase();
  }


}
