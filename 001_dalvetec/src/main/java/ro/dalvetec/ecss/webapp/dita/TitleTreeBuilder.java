/*
 * Merges node paths into a single tree of titled nodes for JSON output. Paths that share a prefix
 * share tree nodes, and the node that ends each path records where its key sits in the given key
 * list. The first node of each path is skipped and the second becomes the single root.
 * Intermediate document nodes and topicrefs pointing at maps are left out, so their children
 * attach to the nearest ancestor that is kept. Titles come from MapTreeUtil, using the map model's
 * key manager and filter with a customizer that does no selection.
 */
package ro.dalvetec.ecss.webapp.dita;

import java.net.URL;
import java.util.List;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.dita.ContextKeyManager;
import ro.dalvetec.ecss.dita.DitaUrlUtil;
import ro.dalvetec.ecss.dita.map.checker.condition.ElementFilter;
import ro.dalvetec.ecss.dita.mapeditor.RendererRegistry;
import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeUtil;
import ro.dalvetec.ecss.dita.mapeditor.renderer.TopicRefCustomizer;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/** Makes the tree structure given lists of sorted element nodes and their sorted positions. */
public class TitleTreeBuilder {

  private TitleTreeNode root;

  /**
   * One customizer shared by every title lookup; its selectNodes does nothing.
   */
  private final TopicRefCustomizer emptyHandler = new TopicRefCustomizer(new RendererRegistry(), false) {
    @Override
    public void selectNodes(final AuthorNode[] nodes) {
      // Not needed
    }
  };

  /**
   * Creates a TitleTreeBuilder. First computes the tree structure, later titles
   *
   * @param ditaMapModel the map model
   * @param groups node path groups
   * @param nodeKeys the editor location keys
   */
  public TitleTreeBuilder(final DITAMapModelImpl ditaMapModel,
      final Iterable<PathGroup> groups, final List<String> nodeKeys) {
    for(final PathGroup group : groups) {
      addGroup(group, ditaMapModel, nodeKeys);
    }
  }

  private void addGroup(final PathGroup group, final DITAMapModelImpl ditaMapModel,
      final List<String> nodeKeys) {
    final List<AuthorNode> nodes = group.getNodes();
    final int nNodes = nodes.size();
    // A path of a single node adds nothing. Index 0 is skipped and index 1 becomes the tree root.
    if (nNodes > 1) {
      // Root
      TitleTreeNode parent = getOrCreateRoot(ditaMapModel, nodeKeys, nodes.get(1));
      // Rest
      for (int i = 2; i < nNodes; i++) {
        final AuthorNode next = nodes.get(i);
        final boolean lastNode = i == nNodes - 1;

        // The last node is always added, even if it is not selectable. Example: for the path [n0,
        // n1, n2, n3] where n2 is a map topicref, n3 is placed directly under root n1.
        if (!lastNode && !isSelectable(next)) {
          continue;
        }

        // Children are matched by identity of their source node, so two paths through the same
        // node reuse one entry.
        TitleTreeNode entry = parent.findChild(next);
        if (entry == null) {
          entry = new TitleTreeNode(titleOf(ditaMapModel, next, emptyHandler), next);
          parent.addChild(entry);
        }
        if (lastNode) {
          // indexOf returns -1 for a missing key, and the first position when a key appears more
          // than once.
          entry.setIndex(nodeKeys.indexOf(group.getKey()));
        }
        parent = entry;
      }
    }
  }

  private TitleTreeNode getOrCreateRoot(final DITAMapModelImpl ditaMapModel,
      final List<String> nodeKeys,
      final AuthorNode root) {
    // The root comes from the first group's second node; later groups reuse it even if their
    // second node is a different one.
    if (this.root == null) {
      this.root = new TitleTreeNode(titleOf(ditaMapModel, root, emptyHandler), root);
    }
    final URL url = ditaMapModel.getUrl();
    if (url != null) {
      // The root gets an index only when the map's own location key is in the list. This runs
      // again for each group, with the same result.
      final int index = nodeKeys.indexOf(URLUtil.getEditorLocationKey(url, true));
      if (index != -1) {
        this.root.setIndex(index);
      }
    }
    return this.root;
  }

  // Uses the map model for its key manager and filter.
  private static String titleOf(
      final DITAMapModelImpl modelOfCurrentFile,
      final Object node,
      final TopicRefCustomizer customizer) {

    // Retrieve map-scoped keys and filter
    final ContextKeyManager keyManager = modelOfCurrentFile.getKeysManager();
    final ElementFilter condition = modelOfCurrentFile.getChecker();

    String title = null;
    // Document nodes keep a null title, which is omitted from JSON; other non-element nodes use
    // their string form.
    if (node instanceof AuthorDocument) {
      // Root document
    }
    else if (node instanceof ElementNode) {
      title = MapTreeUtil.getTitleText(
          customizer,
          (ElementNode)node,
          keyManager,
          condition,
          null,
          false);
    }
    else {
      title = String.valueOf(node);
    }

    return title;
  }

  private static boolean isSelectable(final Object node) {
    boolean selectable = true;
    // Don't select document node or the topicrefs which point to map
    if(node instanceof AuthorDocument) {
      selectable = false;
    }
    else if(node instanceof AuthorElement) {
      final AuthorElement elem = (AuthorElement)node;
      if(DitaUrlUtil.getResourceKind(elem) == DitaUrlUtil.ResourceKind.DITA_MAP_RESOURCE) {
        selectable = false;
      }
    }
    return selectable;
  }

  public TitleTreeNode getRoot() {
    return this.root;
  }
}
