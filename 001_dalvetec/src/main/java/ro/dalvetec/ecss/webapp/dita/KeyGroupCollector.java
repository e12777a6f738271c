package ro.dalvetec.ecss.webapp.dita;

import com.google.common.base.MoreObjects;
import com.google.common.collect.HashMultiset;
import com.google.common.collect.Multiset;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.dita.DitaElementUtil;
import ro.dalvetec.ecss.dita.HrefInfo;
import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeModel;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Collects the node paths of a map that match a list of editor location keys.
 */
public final class KeyGroupCollector {

  private final MapTreeModel nodeTree;
  // Map[key, info]
  private final LinkedHashMap<String, KeyInfo> keyInfos;
  private final URL baseUrl;

  /**
   * Create a new KeyGroupCollector
   * @param keyDefinitionModel key definitions model
   */
  public KeyGroupCollector(final DITAMapModelImpl keyDefinitionModel) {
    this.baseUrl = keyDefinitionModel.getUrl();
    this.keyInfos = keyDefinitionModel.getKeysManager().getKeys(this.baseUrl);
    this.nodeTree = keyDefinitionModel.getEditor();
  }

  /**
   * Scan each definition
   *
   * @param keys list of known keys
   * @return the matching groups
   */
  public List<PathGroup> collectGroups(final List<String> keys) {
    final NodePath path = new NodePath((AuthorNode)this.nodeTree.getRoot());
    // Duplicates are merged here for matching; their counts matter again in filterByCount, which
    // uses the original list.
    final Set<String> keySet = MoreObjects.firstNonNull(new HashSet<>(keys), Collections.emptySet());
    if (!keySet.isEmpty()) {
      final List<PathGroup> groups = new ArrayList<>(keySet.size());
      collectMatches(keySet, groups, path);
      final List<PathGroup> filteredGroups = filterByCount(keys, groups);

      return filteredGroups;
    }
    else {
      return Collections.emptyList();
    }
  }

  /**
   * Depth-first and in document order, so groups keep document order. A matching node's children
   * are still scanned, so nested matches are collected too.
   */
  private void collectMatches(final Set<String> keys, final List<PathGroup> groups, final NodePath path) {
    final AuthorNode node = path.getLast();
    if (node != null) {
      final String editorKey = getEditorKey(node);
      if (keys.contains(editorKey)) {
        final PathGroup key = new PathGroup(editorKey, path);
        // Groups whose node is covered by a tracked deletion are excluded before any counting.
        if (! key.hasChangeDeleteHighlight()) {
          groups.add(key);
        }
      }

      final List<AuthorNode> children = this.nodeTree.getChildren(node);
      for (final AuthorNode child : children) {
        collectMatches(keys, groups, path.withNode(child));
      }
    }
  }

  /**
   * A top-level element is keyed by the map's own URL. Other nodes use their resolved reference
   * URL, or null when there is no href or it does not resolve.
   */
  private String getEditorKey(final AuthorNode node) {
    String editorKey = null;
    if (!isTopLevel(node)) {
      final HrefInfo hrefInfo = DitaElementUtil.getHrefInfo(node, this.keyInfos);
      if (hrefInfo != null && hrefInfo.getReferenceURL() != null) {
        editorKey = URLUtil.getEditorLocationKey(hrefInfo.getReferenceURL(), true);
      }
    }
    else {
      editorKey = URLUtil.getEditorLocationKey(this.baseUrl, true);
    }
    return editorKey;
  }

  /**
   * Top level means the parent is the document node; a node without a parent is never top level.
   */
  private static boolean isTopLevel(final AuthorNode node) {
    final AuthorNode parent = node.getParent();
    // Top level when the parent is the document node
    return parent != null && parent.getType() == AuthorNode.NODE_TYPE_DOCUMENT;
  }

  /**
   * Filter groups by the size of the matching key entry if any.
   * @param keys definition keys
   * @param groups existing groups
   * @return the groups kept, at most as many per key as the key occurs in the keys
   */
  private static List<PathGroup> filterByCount(
      final List<String> keys,
      final Iterable<PathGroup> groups) {
    // Keeps the earliest groups per key, up to the key's occurrences. With keys [a, a, b] and
    // groups a1, a2, a3, b1, the result is a1, a2, b1.
    final List<PathGroup> result = new ArrayList<>(keys.size());
    final HashMultiset<String> need = HashMultiset.create(keys);
    final List<PathGroup> filteredGroups = filterUnhighlighted(keys, groups);
    for (final PathGroup group : filteredGroups) {
      final String k = group.getKey();
      if (need.count(k) > 0) {
        need.remove(k);
        result.add(group);
      }
    }
    return result;
  }

  // Drops resource-only groups of the keys that have enough other groups
  private static List<PathGroup> filterUnhighlighted(
      final List<String> keys,
      final Iterable<PathGroup> groups) {
    // Resource-only groups are dropped only for keys that other groups can fully satisfy. With key
    // a listed once and groups a1 (resource-only), a2, a1 is dropped. If a were listed twice, both
    // would stay.
    final Set<String> filter = findCountedKeys(keys, groups);
    return StreamSupport.stream(groups.spliterator(), false)
      .filter(group -> ! filter.contains(group.getKey()) || ! group.isResourceOnly())
      .collect(Collectors.toList());
  }

  // Keys whose occurrences do not exceed the number of their non resource-only groups
  private static Set<String> findCountedKeys(final List<String> keys, final Iterable<PathGroup> groups) {
    final Set<String> retainedKeys = new HashSet<>();
    final Map<String, List<PathGroup>> grouped = groupByKey(groups);
    final Multiset<String> keyMultiset = HashMultiset.create(keys);
    for (final String key : grouped.keySet()) {
      final List<PathGroup> keyGroups = grouped.get(key);
      final long resourceOnlyCount = countResourceOnly(keyGroups);
      final long count = keyMultiset.count(key);
      // Example: a key listed 2 times with 3 groups, 1 of them resource-only, gives 2 <= 2, so the
      // key is retained.
      if (count <= keyGroups.size() - resourceOnlyCount) {
        retainedKeys.add(key);
      }
    }
    return retainedKeys;
  }

  private static long countResourceOnly(final List<PathGroup> slice) {
    return slice.stream().filter(PathGroup::isResourceOnly).count();
  }

  private static Map<String, List<PathGroup>> groupByKey(final Iterable<PathGroup> groups) {
    return StreamSupport.stream(groups.spliterator(), false)
      .collect(Collectors.groupingBy(PathGroup::getKey));
  }
}
