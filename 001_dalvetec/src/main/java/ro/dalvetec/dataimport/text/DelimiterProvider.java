package ro.dalvetec.dataimport.text;

/**
 * Gives the character that separates the fields of a text record.
 */
public interface DelimiterProvider {

  /**
   * @return the field delimiter.
   */
  char getDelimiter();
}
