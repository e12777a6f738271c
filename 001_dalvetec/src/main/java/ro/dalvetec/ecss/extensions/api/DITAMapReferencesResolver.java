package ro.dalvetec.ecss.extensions.api;

import ro.dalvetec.xml.parser.ParserCache;

/**
 * The reference resolver of DITA maps: it expands the topic references of a map.
 */
public interface DITAMapReferencesResolver extends AuthorReferenceResolver {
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
