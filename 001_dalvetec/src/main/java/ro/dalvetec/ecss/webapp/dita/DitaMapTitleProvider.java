/*
 * Computes the display data for one DITA map tree node: its target title, node text, icon path,
 * unresolved flag and enabled flag, packed into a DITAMapEntryTitleInfo. The constructor builds a
 * renderer registry and installs the bundle's node customizer when one exists. It then creates one
 * topicref resolver that every later call shares. getTitleInfo wraps either that resolver or a
 * NoOpHandler in a UsageTrackingHandler, so it can tell whether any resolve call happened. When
 * the entry ends up disabled, getTitleInfo calls refreshHref to send the node's address back to
 * the resolver.
 */
package ro.dalvetec.ecss.webapp.dita;

import ro.dalvetec.ecss.dita.ContextKeyManager;
import ro.dalvetec.ecss.dita.DelegatingKeyManager;
import ro.dalvetec.ecss.dita.DitaElementUtil;
import ro.dalvetec.ecss.dita.HrefInfo;
import ro.dalvetec.ecss.dita.TargetTitleInfo;
import ro.dalvetec.ecss.dita.map.checker.condition.ElementFilter;
import ro.dalvetec.ecss.dita.mapeditor.RendererRegistry;
import ro.dalvetec.ecss.dita.mapeditor.renderer.AbstractTopicRefResolver;
import ro.dalvetec.ecss.dita.mapeditor.renderer.IconMap;
import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeUtil;
import ro.dalvetec.ecss.dita.mapeditor.renderer.TopicRefCustomizer;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.workspace.api.PluginWorkspace;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.exml.workspace.api.node.customizer.XMLNodeRendererCustomizer;
import ro.dalvetec.exml.workspace.impl2.WorkspaceOptions;

/**
 * Provides titles for the tree nodes of DITA maps
 */
public class DitaMapTitleProvider {

  private final AbstractTopicRefResolver mapHandler;
  private final RendererRegistry rendererRegistry;

  private AuthorDocumentControllerImpl extensionsSource;
  /**
   * Key manager used only by refreshHref; getTitleInfo resolves with the key manager passed to it
   * instead.
   */
  private ContextKeyManager keyManager;

  /**
   * Construct a DitaMapTitleProvider
   * @param extensionsSource controller providing the extensions bundle and the map document
   * @param keyManager context key manager
   */
  public DitaMapTitleProvider(AuthorDocumentControllerImpl extensionsSource,
      ContextKeyManager keyManager) {
    super();
    this.extensionsSource = extensionsSource;
    this.keyManager = keyManager;
    this.rendererRegistry = new RendererRegistry();

    ExtensionsBundle bundle = extensionsSource.getExtensionsBundle();
    if (bundle != null) {
      XMLNodeRendererCustomizer customOutline = bundle.createXMLNodeCustomizer();
      if (customOutline != null) {
        rendererRegistry.setNodeRendererCustomizer(customOutline);
      }
    }

    // Must come last: createMapHandler reads extensionsSource and hands rendererRegistry to its
    // customizer, so both have to be set up first.
    mapHandler = createMapHandler();
  }


  public synchronized DITAMapEntryTitleInfo getTitleInfo(
      ContextKeyManager keyManager, ElementFilter condition,
      AuthorElement node, boolean outlineRequested, boolean skipResolving,
      boolean doSimpleNamespaceNavigation) {

    // With skipResolving the NoOpHandler does no lookups, but the wrapper still records whether
    // the title computation asked for any resolution.
    UsageTrackingHandler controller = skipResolving ?
        new UsageTrackingHandler(new NoOpHandler()) :
        new UsageTrackingHandler(mapHandler);

    ElementNode elNode = (ElementNode)node;

    // The wrapper around the key manager lets the code check, after the title is computed, whether
    // any key lookup failed.
    DelegatingKeyManager dkm = new DelegatingKeyManager(keyManager);

    String content = null;
    TargetTitleInfo tti = MapTreeUtil.computeTitleInfo(controller,  elNode, dkm, condition,
        null, doSimpleNamespaceNavigation);

    final boolean enabled;
    // In the skipping branch the entry is enabled only if the title never needed resolving; a node
    // that did need it is reported disabled and refreshed below. Content stays null here.
    if (skipResolving) {
      enabled = tti.isEnabled() && ! controller.wasResolved();
    }
    else {
      // With full resolution, a missing key lookup disables the entry even when the title itself
      // is enabled.
      enabled = tti.isEnabled() && ! dkm.hasMissingLookup();
      content = MapTreeUtil.getDisplayText(controller, (ElementNode) node, keyManager, condition, null);
    }

    MapTreeUtil.TagOutlineInfo toi = null;
    // Without an outline request toi stays null, which leaves iconUrl null and the unresolved flag
    // false.
    if (outlineRequested) {
      toi = MapTreeUtil.computeTagOutlineInfo(controller, keyManager, (ElementNode) node);
    }

    String iconUrl = null;
    if (toi != null) {
      if (toi.isUnresolved()) {
        // An unresolved outline gets a fixed missing-topicref icon instead of a lookup by name.
        iconUrl = "/images/MissingTopicref16.png";
      }
      else {
        String imageName = toi.getText();
        if (imageName != null) {
          // The outline text serves as the icon name and IconMap turns it into a path; a null text
          // leaves the entry without an icon.
          iconUrl = IconMap.getIconPath(imageName);
        }
      }
    }

    // create return object
    DITAMapEntryTitleInfo result = new DITAMapEntryTitleInfo(
        tti.title,// target title
        content, // node text
        iconUrl, // image URL
        toi == null ? false : toi.isUnresolved(),
        enabled);

    // Every disabled entry sends its address to the resolver, so the node can be updated for a
    // later call.
    if (! enabled) {
      // Title is not resolved, force update of node.
      refreshHref(node);
    }

    return result;
  }

  /**
   * Both anonymous classes give selectNodes an empty body. The resolver receives the map
   * document's workspace state only when the plugin workspace is a WorkspaceOptions; otherwise it
   * is returned without applyState.
   */
  private AbstractTopicRefResolver createMapHandler() {
    AuthorDocumentImpl map = extensionsSource.getAuthorDocumentImpl();

    TopicRefCustomizer customizer = new TopicRefCustomizer(rendererRegistry, false) {
      @Override
      public void selectNodes(AuthorNode[] nodes) {
        // Not needed
      }
    };
    final AbstractTopicRefResolver handler = new AbstractTopicRefResolver(customizer) {
      @Override
      public void selectNodes(AuthorNode[] nodes) {
        // Not needed
      }
    };

    PluginWorkspace pWorkspace = PluginWorkspaceProvider.getPluginWorkspace();
    if(pWorkspace instanceof WorkspaceOptions) {
      handler.applyState(map, (WorkspaceOptions) pWorkspace);
    }
    return handler;
  }

  /**
   * Forces refresh for a specified element.
   * @param element Element whose refresh is requested.
   */
  public void refreshHref(AuthorElement element) {
    // Address is computed using the base URL of the element
    String address = null;

    // Address order: first the resolved reference URL from the key-aware href info, then that
    // info's raw href value, then the raw href computed without keys. Keys come from the field key
    // manager, scoped to the element's XML base URL. If all three are null, the resolver is not
    // called.
    HrefInfo hi = DitaElementUtil.computeHrefInfo(
        element, keyManager.getKeys(element.getXMLBaseURL()));
    if (hi != null) {
      if (hi.getReferenceURL() != null) {
        address = hi.getReferenceURL().toString();
      }
      else {
        address = hi.getHrefValue();
      }
    }
    if (address == null) {
      hi = DitaElementUtil.getHrefInfoWithoutKeys(element);
      if (hi != null) {
        address = hi.getHrefValue();
      }
    }
    if (address != null) {
      mapHandler.updateNode(element, address);
    }
  }
}
