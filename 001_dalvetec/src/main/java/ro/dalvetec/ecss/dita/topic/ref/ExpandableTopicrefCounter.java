package ro.dalvetec.ecss.dita.topic.ref;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.ecss.extensions.api.AuthorReferenceResolver;
import ro.dalvetec.ecss.extensions.api.DITAMapReferencesResolver;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorReferenceNode;
import ro.dalvetec.exml.options.Options;

@API(type = APIType.INTERNAL, src = SourceType.PUBLIC)
public class ExpandableTopicrefCounter {

  private AuthorAccess access;

  public ExpandableTopicrefCounter(AuthorAccess access) {
    this.access = access;
  }
  
  /**
   * Resolvable references minus the reference nodes already present in the document. Both counts
   * walk the whole document tree separately.
   */
  public int getNumberOfReferencesToExpand() throws AuthorOperationException {
    return (int) (countResolvableReferences() - countUnresolvedReferences());
  }

  /**
   * Find the number of topic references that remain unresolved.
   * @return number of references.
   */
  private long countUnresolvedReferences() {
    // Nodes of type 7 are cast to AuthorReferenceNode, so every node of that type must be one.
    // Only those with reference type 1 are counted.
    return AuthorDocumentNodesCollector
        .collectNodes(this.access)
        .stream()
        .filter(node -> node.getType() == AuthorNode.NODE_TYPE_REFERENCE)
        .filter(node ->((AuthorReferenceNode)node).getReferenceType() == 1)
        .count();
  }

  /**
   * Find the number of resolvable topic references.
   * @return the number.
   * @throws AuthorOperationException if the current reference resolver is not of type DITAMapReferencesResolver.
   */
  private long countResolvableReferences() throws AuthorOperationException {
    DITAMapReferencesResolver referencesResolver =
        getReferencesResolver(access.getEditorAccess().getExtensionsBundle());

    // Must be set before the hasReferences filter runs, or the count would depend on the
    // resolver's default setting.
    referencesResolver.setResolveAllTopicReferences(true);
    return AuthorDocumentNodesCollector.collectNodes(access).stream()
        .filter(referencesResolver::hasReferences)
        .count();
  }

  /**
   * Get the current references resolver and check if it is a DITAMapReferencesResolver.
   * @param extensionsBundle extension bundle.
   *
   * @return the resolver.
   * @throws AuthorOperationException if resolver is not of type DITAMapReferencesResolver.
   */
  private static DITAMapReferencesResolver getReferencesResolver(ExtensionsBundle extensionsBundle)
      throws AuthorOperationException {
    AuthorReferenceResolver referenceResolver = null;
    // A null bundle leaves the resolver null. That fails the instanceof check below and throws,
    // the same as a resolver of another type.
    if (extensionsBundle != null) {
      referenceResolver = extensionsBundle.createAuthorReferenceResolver();
    }

    if (!(referenceResolver instanceof DITAMapReferencesResolver)) {
      throw new AuthorOperationException(
          "Fail to find the number of topic references to expand. "
              + "Your AuthorReferenceResolver is not a DITAMapReferencesResolver.");
    }
    return (DITAMapReferencesResolver) referenceResolver;
  }

  /**
   * Read from the global options on every call; no default or range check is applied here.
   */
  public static int getTopicRefsLimit() {
    return Options.getInstance().getIntegerProperty("topic.content.refs.limit");
  }
}
