/*
 * Pairs a node path from the map tree with the editor location key its last node matched. It
 * answers two questions used when grouping matches: whether any node on the path has
 * processing-role resource-only, and whether the last node lies inside a tracked deletion. The
 * deletion check collects change-delete highlights at the last node's start offset from two
 * sources, both reached through the owner document of the last node. One is the persistent
 * highlight manager, used only when the path passes through a ditamap topicref; the other is the
 * change tracking highlights.
 */
package ro.dalvetec.ecss.webapp.dita;

import com.google.common.base.MoreObjects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ro.dalvetec.ecss.changetracking.ChangeTrackingHighlights;
import ro.dalvetec.ecss.dita.DitaElementUtil;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.highlights.PersistentHighlightManager;
import ro.dalvetec.ecss.highlights.Range;

/** A node path together with the key it matched. */
class PathGroup {

  private final NodePath path;
  private final String key;

  /**
   * Creates a group.
   *
   * @param key the editor location key
   * @param path the node path
   */
  public PathGroup(final String key, final NodePath path) {
    this.key = key;
    this.path = path;
  }

  public String getKey() {
    return this.key;
  }

  public List<AuthorNode> getNodes() {
    return this.path.getNodes();
  }

  /**
   * Scans from the last node back toward the root. A single resource-only element anywhere on the
   * path marks the whole group as resource only.
   */
  private boolean hasResourceOnlyElement() {
    final List<AuthorNode> nodes = this.path.getNodes();
    for (int i = nodes.size() - 1; i >= 0; i--) {
      if (nodes.get(i) instanceof AuthorElement) {
        final AttrValue attribute =  ((AuthorElement)nodes.get(i)).getAttribute("processing-role");
        if (attribute != null && "resource-only".equals(attribute.getValue())) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Only the first collected highlight is tested, and the list puts persistent deletes before
   * change tracking ones. The node counts as deleted when that highlight starts at or before the
   * node and ends at or after it.
   */
  public boolean hasChangeDeleteHighlight() {
    final List<AuthorPersistentHighlight> highlights = collectHighlights();
    return highlights.isEmpty() ? false : coversNode(highlights.get(0));
  }

  private ChangeTrackingHighlights getChangeTrackingHelper() {
    // Both helpers cast the last node's owner document to AuthorDocumentImpl, so the path must end
    // in a node of such a document.
    return ((AuthorDocumentImpl) this.path.getLast().getOwnerDocument()).getHighlightManager().getChangeTrackingHighlights();
  }

  private PersistentHighlightManager getPersistentHighlightManager() {
    return ((AuthorDocumentImpl) this.path.getLast().getOwnerDocument()).getHighlightManager().getPersistentHighlightManager();
  }

  private List<AuthorPersistentHighlight> collectHighlights() {
    final List<Range> deletes = collectDeleteChanges();
    final AuthorNode node = this.path.getLast();
    // Queries an empty range at the node's start offset; a null result becomes an empty array.
    final AuthorPersistentHighlight[] allHighlights = MoreObjects.firstNonNull(
        getChangeTrackingHelper().getHighlights(node.getStartOffset(), node.getStartOffset()),
        new AuthorPersistentHighlight[0]);
    final List<AuthorPersistentHighlight> result = new ArrayList<>(deletes);
    Arrays.stream(allHighlights)
      .filter(PathGroup::isChangeDelete)
      .forEach(result::add);
    return result;
  }

  private List<Range> collectDeleteChanges() {
    final List<Range> deletes;
        // Persistent deletes are searched only for paths through a ditamap topicref; other paths
        // get an empty list.
        if (containsDitamapElement()) {
          final AuthorNode node = this.path.getLast();
          deletes = getPersistentHighlightManager().findOverlappingHighlights(
              node.getStartOffset(),
              node.getStartOffset(),
              AuthorPersistentHighlight.PersistentHighlightType.CHANGE_DELETE,
              false);
        } else {
          deletes = Collections.emptyList();
        }
    // A null from the highlight manager becomes an empty list.
    return MoreObjects.firstNonNull(deletes, Collections.emptyList());
  }

  private boolean containsDitamapElement() {
    return this.path.getNodes().stream().anyMatch(PathGroup::isDitamap);
  }

  private static boolean isDitamap(final AuthorNode node) {
    boolean result = false;
    if (node.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
      AuthorElement elem = (AuthorElement) node;
      if (DitaElementUtil.isTopicRef(elem)) {
        // Matches only topicref elements whose format attribute is exactly ditamap.
        result = "ditamap".equals(DitaElementUtil.getAttributeValue(elem, "format", false));
      }
    }
    return result;
  }

  private boolean coversNode(final AuthorPersistentHighlight highlight) {
    final AuthorNode node = this.path.getLast();
    // Example: a node at offsets 10 to 20 is covered by a highlight from 5 to 25, but not by one
    // from 12 to 25.
    return highlight.getStartOffset() <= node.getStartOffset()
        && highlight.getEndOffset() >= node.getEndOffset();
  }

  private static boolean isChangeDelete(final AuthorPersistentHighlight highlight) {
    return highlight.getType() == AuthorPersistentHighlight.PersistentHighlightType.CHANGE_DELETE;
  }

  /**
   * Returns whether the group is resource only
   * @return whether the group is resource only
   */
  public boolean isResourceOnly() {
    return hasResourceOnlyElement();
  }
}
