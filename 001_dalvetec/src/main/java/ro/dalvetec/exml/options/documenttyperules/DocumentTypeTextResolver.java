package ro.dalvetec.exml.options.documenttyperules;

/**
 * Interface for resolving generic text used in Document type rules table.
 */
public interface DocumentTypeTextResolver {

  /**
   * @param text the text to resolve.
   * @return the resolved text.
   */
  String resolve(String text);
}
