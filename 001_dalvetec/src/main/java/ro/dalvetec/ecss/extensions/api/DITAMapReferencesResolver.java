package ro.dalvetec.ecss.extensions.api;

import ro.dalvetec.xml.parser.ParserCache;

/**
 * The dita map references resolver.
 */
public interface DITAMapReferencesResolver {
  /**
   * Sets the expand map references.
   */
  void setExpandMapReferences(boolean flag);

  /**
   * Sets the grammar cache.
   */
  void setGrammarCache(ParserCache parserCache);

  /**
   * Sets the resolve all topic references.
   */
  void setResolveAllTopicReferences(boolean flag);
}
