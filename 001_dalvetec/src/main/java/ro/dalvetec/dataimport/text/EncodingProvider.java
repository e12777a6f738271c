package ro.dalvetec.dataimport.text;

/**
 * Gives the encoding in which a text file is read.
 */
public interface EncodingProvider {

  /**
   * @return the Java name of the encoding.
   */
  String getEncoding();
}
