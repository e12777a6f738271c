package ro.dalvetec.contentcompletion.xpath;

/**
 * How a completion request reads the document.
 */
public interface CompletionOptions {

  /**
   * @return <code>true</code> to skip what cannot be read (an unfinished declaration) and give the
   *     rest; <code>false</code> to fail the request.
   */
  boolean isLenient();
}
