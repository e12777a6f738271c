package ro.dalvetec.contentcompletion.xml.extensibility.elements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.xml.namespace.QName;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;
import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.exml.workspace.api.node.customizer.BasicRenderingInformation;

/**
 * A content completion configuration, as read from its file by {@link CCFilterConfigHandler}: the
 * element and attribute proposals declared for element paths, the default (pathless) ones, and
 * how elements are rendered.
 */
public class CCConfiguration {

  /**
   * What a proposals bundle is about.
   */
  public enum ProposalKind {
    /** Proposals of child elements. */
    ELEMENT_PROPOSALS,
    /** Proposals of attributes. */
    ATTRIBUTE_PROPOSALS
  }

  /**
   * How the names of a bundle select the proposals.
   */
  public enum ProposalMode {
    /** Every proposal of the grammar. */
    ALL,
    /** Only the inserted ones. */
    INSERTED,
    /** None. */
    NONE,
    /** The configured names. */
    CONFIGURED
  }

  /**
   * Element proposals by element path, in declaration order, or <code>null</code>.
   */
  Map<String, ConfiguredProposalsBundle> elementProposalsByPath;

  /**
   * Attribute proposals by element path, in declaration order, or <code>null</code>.
   */
  Map<String, ConfiguredProposalsBundle> attributeProposalsByPath;

  /**
   * Element proposals declared with no path, or <code>null</code>.
   */
  ConfiguredProposalsBundle defaultElementProposals;

  /**
   * Attribute proposals declared with no path, or <code>null</code>.
   */
  ConfiguredProposalsBundle defaultAttributeProposals;

  /**
   * How elements are rendered, by qualified name, or <code>null</code>.
   */
  Map<QName, BasicRenderingInformation> renderingInformationMap;

  /**
   * @return <code>true</code> if element proposals are configured.
   */
  public boolean areConfiguredElements() {
    return defaultElementProposals != null
        || (elementProposalsByPath != null && !elementProposalsByPath.isEmpty());
  }

  /**
   * @return <code>true</code> if attribute proposals are configured.
   */
  public boolean areConfiguredAttributes() {
    return defaultAttributeProposals != null
        || (attributeProposalsByPath != null && !attributeProposalsByPath.isEmpty());
  }

  /**
   * @return <code>true</code> if element renderings are configured.
   */
  public boolean areConfiguredElementRenderings() {
    return renderingInformationMap != null && !renderingInformationMap.isEmpty();
  }

  /**
   * @param name The namespace and local name of an element.
   * @return How the element is rendered, or <code>null</code> if that is not configured.
   */
  public BasicRenderingInformation getRenderingInformation(QName name) {
    return renderingInformationMap != null ? renderingInformationMap.get(name) : null;
  }

  /**
   * @return The element proposals declared with no path, which hold everywhere, or
   * <code>null</code>.
   */
  public ConfiguredProposalsBundle getAllPossibleElements() {
    return defaultElementProposals;
  }

  /**
   * @return The attribute proposals declared with no path, which hold everywhere, or
   * <code>null</code>.
   */
  public ConfiguredProposalsBundle getAllPossibleAttributes() {
    return defaultAttributeProposals;
  }

  /**
   * @param context The element stack of the place of the proposals.
   * @return The element proposals of the paths matching the context, or <code>null</code>.
   */
  public ProposalsBundle getElementProposalsBundle(Context context) {
    return getBundle(elementProposalsByPath, context);
  }

  /**
   * @param context The element stack of the element whose attributes are proposed.
   * @return The attribute proposals of the paths matching the context, or <code>null</code>.
   */
  public ProposalsBundle getAttributeProposalsBundle(Context context) {
    return getBundle(attributeProposalsByPath, context);
  }

  /**
   * The bundles of the deepest paths matching the context, with those of the other matching paths
   * declared to merge.
   *
   * @param bundles The bundles by path, may be <code>null</code>.
   * @param context The context.
   * @return The bundle, a composite of several, or <code>null</code> when no path matches.
   */
  private static ProposalsBundle getBundle(Map<String, ConfiguredProposalsBundle> bundles,
      Context context) {
    List<ConfiguredProposalsBundle> matching = new ArrayList<ConfiguredProposalsBundle>();
    int best = -1;
    if (bundles != null && context != null && context.getElementStack() != null) {
      for (Map.Entry<String, ConfiguredProposalsBundle> entry : bundles.entrySet()) {
        ConfiguredProposalsBundle bundle = entry.getValue();
        if (matches(entry.getKey(), bundle.getNamespaceMapping(), context.getElementStack())) {
          matching.add(bundle);
          best = Math.max(best, bundle.getPriority());
        }
      }
    }
    List<ConfiguredProposalsBundle> result = new ArrayList<ConfiguredProposalsBundle>();
    for (ConfiguredProposalsBundle bundle : matching) {
      if (bundle.getPriority() == best || bundle.isStrict()) {
        result.add(bundle);
      }
    }
    ProposalsBundle bundle = null;
    if (result.size() == 1) {
      bundle = result.get(0);
    } else if (!result.isEmpty()) {
      bundle = new CompositeProposalFilter(result);
    }
    return bundle;
  }

  /**
   * Tells if a path names the last elements of the stack: all of it, from the root, when it
   * starts with '/'.
   *
   * @param path The path, such as <code>/root/p</code> or <code>ul/li</code>.
   * @param mapping The prefixes of the path.
   * @param stack The ancestors, the root first.
   * @return <code>true</code> if they match.
   */
  private static boolean matches(String path, ProxyNamespaceMapping mapping,
      Stack<ContextElement> stack) {
    boolean absolute = path.startsWith("/");
    List<String> steps = new ArrayList<String>();
    for (String step : path.split("/")) {
      if (!step.trim().isEmpty()) {
        steps.add(step.trim());
      }
    }
    int offset = stack.size() - steps.size();
    boolean matches = !steps.isEmpty() && offset >= 0 && (!absolute || offset == 0);
    for (int i = 0; matches && i < steps.size(); i++) {
      String step = steps.get(i);
      ContextElement element = stack.get(offset + i);
      String namespace = mapping != null
          ? mapping.getNamespaceForPrefix(BasicXmlUtil.getProxy(step)) : null;
      matches = BasicXmlUtil.getLocalName(step).equals(BasicXmlUtil.getLocalName(element.getQName()))
          && equalNamespaces(namespace, element.getNamespace());
    }
    return matches;
  }

  /**
   * @return <code>true</code> if both are the same namespace, no namespace being "" or
   * <code>null</code>.
   */
  private static boolean equalNamespaces(String ns1, String ns2) {
    return (ns1 == null ? "" : ns1).equals(ns2 == null ? "" : ns2);
  }
}
