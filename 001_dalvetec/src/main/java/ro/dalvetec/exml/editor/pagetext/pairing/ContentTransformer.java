package ro.dalvetec.exml.editor.pagetext.pairing;

/**
 * Changes the content of a new document before it is saved or opened, for instance to give its
 * root the identifier made from the file name.
 */
@FunctionalInterface
public interface ContentTransformer {

  /**
   * @param content The content.
   * @param url The location of the new document, may be <code>null</code>.
   * @return The changed content.
   */
  String transform(String content, String url);
}
