/*
 * Walks a loaded document's node tree depth first and gathers the references found on each node
 * into one set. Each node goes to a background-image extractor and then to an ordered list of
 * extractors, where only the first one that returns a reference counts. So one node adds at most
 * two references. The set is a field, so collect() should run once per instance. A second call
 * walks the tree again into the same set.
 */
package ro.dalvetec.exml.workspace.references.collect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.exml.workspace.api.references.Reference;
import ro.dalvetec.exml.workspace.api.references.ReferenceExtractor;
import ro.dalvetec.exml.workspace.references.BackgroundImageReferenceExtractor;
import ro.dalvetec.exml.workspace.references.LinkReferenceExtractor;
import ro.dalvetec.exml.workspace.references.StaticContentReferenceExtractor;
import ro.dalvetec.exml.workspace.references.XmlBaseReferenceExtractor;

/**
 * This class does tree walking, extracting both Content and CSS references.
 */
public class NodeTreeReferenceCollector {

  private static final Logger LOG = LoggerFactory.getLogger(NodeTreeReferenceCollector.class);
  private AuthorDocumentImpl document;
  /**
   * Filled during traversal. collect() returns a read-only view of this same set, not a copy.
   */
  private Set<Reference> references;
  private List<ReferenceExtractor> extractors;

  /**
   * Kept out of the first-match list, so a node can add a background-image reference as well as
   * the first list match.
   */
  private BackgroundImageReferenceExtractor extractor;

  /**
   * Constructor.
   * 
   * @param document The document from which to collect references.
   * @param bundle   Access to utility classes.
   */
  public NodeTreeReferenceCollector(AuthorDocumentImpl document, ExtensionsBundle bundle) {
    this.document = document;

    // Order matters because extractFromExtractors keeps only the first present result: xml:base
    // wins over static content, and static content wins over links.
    extractors = new ArrayList<>();
    extractors.add(new XmlBaseReferenceExtractor());
    extractors.add(new StaticContentReferenceExtractor(document, bundle));
    extractors.add(new LinkReferenceExtractor(document, bundle));

    extractor = new BackgroundImageReferenceExtractor(document);
    references = new HashSet<>();
  }
  
  /**
   * Constructor.
   * 
   * @param document The document from which to collect references.
   * @param bundle   Access to utility classes.
   * @param customExtractors the custom references extractors
   */
  public NodeTreeReferenceCollector(AuthorDocumentImpl document, ExtensionsBundle bundle,
      List<ReferenceExtractor> customExtractors) {
    this(document, bundle);
    // Custom extractors are appended after the three built-ins. So a custom extractor counts for a
    // node only when none of the built-ins returned a reference for it.
    extractors.addAll(customExtractors);
  }

  /**
   * Collect the references from the document.
   * 
   * @return Set<ro.dalvetec.exml.workspace.api.references.Reference>
   */
  public Set<Reference> collect() {
    traverse(document);
    return Collections.unmodifiableSet(references);
  }

  private void traverse(ContainerNode node) {
    if (LOG.isTraceEnabled()) {
      LOG.trace("NODE:" + node);
    }
    extractor.extract(node).ifPresent(this::addReference);
    extractFromExtractors(node).ifPresent(this::addReference);

    List<?> contentNodes = node.getContentNodes();
    // Pre-order recursion, so stack depth grows with tree depth. The cast assumes every content
    // node is a ContainerNode.
    for (int i = 0; i < contentNodes.size(); i++) {
      traverse((ContainerNode) contentNodes.get(i));
    }
  }

  private void addReference(Reference reference) {
    references.add(reference);
    if (LOG.isDebugEnabled()) {
      LOG.debug(String.valueOf(reference));
    }
  }

  /**
   * The stream is lazy, so extractors after the first present result are never called for this
   * node.
   */
  private Optional<Reference> extractFromExtractors(ContainerNode node) {
    return extractors.stream()
        .map(extractor -> extractor.extract(node))
        .filter(Optional::isPresent)
        .map(Optional::get)
        .findFirst();
  }

}
