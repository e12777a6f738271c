package ro.dalvetec.exml.workspace.api.references;

import java.util.Optional;
import ro.dalvetec.ecss.dom.ContainerNode;

/**
 * The reference extractor.
 */
public interface ReferenceExtractor {
  /**
   * Extract.
   * @param node The node.
   * @return The extract.
   */
  Optional<Reference> extract(ContainerNode node);
}
