package ro.dalvetec.exml.editor.pagetext.pairing;

/**
 * The content transformer.
 */
public class ContentTransformer {

  /**
   * Transforms.
   */
  public String transform(String content, String recordId) {
    return null;
  }

  /**
   * Transforms.
   */
  public String transform(Object object, String url) {
    return null;
  }
}
