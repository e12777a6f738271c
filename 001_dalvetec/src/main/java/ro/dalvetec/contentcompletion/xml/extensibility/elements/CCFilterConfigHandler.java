package ro.dalvetec.contentcompletion.xml.extensibility.elements;

import static ro.dalvetec.contentcompletion.xml.extensibility.elements.ConfigNames.*;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.xml.extensibility.PathDepthCalculator;
import ro.dalvetec.contentcompletion.xml.extensibility.elements.CCConfiguration.ProposalKind;
import ro.dalvetec.contentcompletion.xml.extensibility.elements.CCConfiguration.ProposalMode;
import ro.dalvetec.contentcompletion.xml.extensibility.values.XmlValuesHandlerBase;
import ro.dalvetec.exml.workspace.api.node.customizer.BasicRenderingInformation;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * A simple handler for the content completion filter configuration XML file.
 */
final class CCFilterConfigHandler extends XmlValuesHandlerBase {
  
  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(
      CCFilterConfigHandler.class.getName());

  /**
   * Content completion configuration.
   */
  private final CCConfiguration configuration;

  /**
   * The URL of the XML file being parsed.
   */
  private final URL baseUrl;

  /**
   * The currently active locale.
   */
  private final Locale locale;

  /**
   * Current namespace mapping.
   */
  private final ProxyNamespaceMapping namespaceMapping;

  /**
   * List of currently active rules attributes.
   */
  private final Map<String, String> elementAttributes = new HashMap<>();
  /**
   * Values from insertAttribute children of the current elementProposals, keyed by resolved
   * attribute name. Cleared together with elementAttributes when that element ends;
   * createProposals copies it first, so the clear does not empty stored bundles.
   */
  private final Map<QName, String> insertAttributeValues = new HashMap<>();
  
  /**
   * Renderer being actively built.
   */
  private BasicRenderingInformation renderingInformation;

  /**
   * Whether rendering information should currently be used.
   */
  boolean renderingEnabled = true;

  /**
   * Constant for the "mixed" content type.
   */
  private static final String CONTENT_TYPE_MIXED = "mixed";

  /**
   * Constant for the "elementOnly" content type.
   */
  private static final String CONTENT_TYPE_ELEMENT_ONLY = "elementOnly";

  /**
   * Constant for the "empty" content type.
   */
  private static final String CONTENT_TYPE_EMPTY = "empty";

  /**
   * Applied to the "as" text and to tooltip text of render elements. It is called without a null
   * check, so it must be non-null.
   */
  private Translator translator;

  /**
   * Constructor.
   *
   * @param configuration  The configuration to be built.
   * @param baseURL        URL of the currently parsed file.
   */
  CCFilterConfigHandler(CCConfiguration configuration, URL baseURL, Translator translator) {
    this.configuration = configuration;
    baseUrl = baseURL;
    // Read once, so a locale change during parsing does not affect which render rules are kept.
    locale = I18nSupport.getLocale();
    namespaceMapping = new ProxyNamespaceMapping();
    this.translator = translator;
  }

  @Override
  public void startPrefixMapping(final String prefix, final String uri) throws SAXException {
    namespaceMapping.addMapping(prefix, uri);
  }

  @Override
  public void endPrefixMapping(final String prefix) throws SAXException {
    // Removes the most recently added mapping whatever the prefix, so mappings must end in reverse
    // order of their start.
    namespaceMapping.removeLastMapping();
  }


  /**
   * Bundles are built here, not in startElement, because insertAttribute children add to the
   * collected attributes only after the elementProposals start tag.
   */
  @Override
  public void endElement(final String uri, final String localName, final String qName)
      throws SAXException {
    if (CCFILTER_NS.equals(uri)) {
      if (RENDER.equals(localName)) {
        // render element rendering info
        renderingInformation = null;
      } else if (ELEMENT_PROPOSALS.equals(localName)) {
        // Created lazily. LinkedHashMap keeps paths in declaration order.
        if (configuration.elementProposalsByPath == null) {
          configuration.elementProposalsByPath = new LinkedHashMap<String, ConfiguredProposalsBundle>();
        }
        if (configuration.attributeProposalsByPath == null) {
          configuration.attributeProposalsByPath = new LinkedHashMap<String, ConfiguredProposalsBundle>();
        }

        final String path = elementAttributes.get(PATH_ATTRIBUTE);
        final String possibleElements = elementAttributes.get(POSSIBLE_ELEMENTS);
        final String rejectedElements = elementAttributes.get(REJECT_ELEMENTS);
        final String possibleAttributes = elementAttributes.get(POSSIBLE_ATTRIBUTES);
        final String rejectedAttributes = elementAttributes.get(REJECT_ATTRIBUTES);
        final String contentType = elementAttributes.get(CONTENT_TYPE);
        // A missing value, or anything other than "true" in any case, gives false.
        final boolean merge = Boolean.parseBoolean(elementAttributes.get(MERGE));

        // Content type codes: 1 empty, 2 element only, 3 mixed, -1 unspecified.
        int contentTypeInt = -1;
        // An unknown contentType value leaves -1.
        if (contentType != null) {
          switch (contentType) {
            case CONTENT_TYPE_EMPTY:
              contentTypeInt = 1;
              break;
            case CONTENT_TYPE_MIXED:
              contentTypeInt = 3;
              break;
            case CONTENT_TYPE_ELEMENT_ONLY:
              contentTypeInt = 2;
              break;
          }
        }
        // One path yields an element bundle and an attribute bundle. Each is stored only if at
        // least one of its related attributes was given.
        if (path != null) {
          storeProposals(configuration.elementProposalsByPath, ProposalKind.ELEMENT_PROPOSALS,
              path,
              possibleElements,
              rejectedElements,
              elementAttributes.get(INSERT_ELEMENTS),
              insertAttributeValues,
              contentTypeInt,
              merge
              );
          storeProposals(configuration.attributeProposalsByPath, ProposalKind.ATTRIBUTE_PROPOSALS,
              path,
              possibleAttributes,
              rejectedAttributes,
              elementAttributes.get(INSERT_ATTRIBUTES),
              insertAttributeValues,
              contentTypeInt,
              merge
              );
        } else {
          // No path: these become the default proposals
          final ConfiguredProposalsBundle elementProposals = createProposals(
              namespaceMapping, ProposalKind.ELEMENT_PROPOSALS,
              possibleElements,
              rejectedElements,
              null, null, 0, -1, merge);
          // A later pathless elementProposals with any value replaces an earlier default. Insert
          // lists and contentType are ignored here, and pathLength is 0.
          if (elementProposals != null) {
            configuration.defaultElementProposals = elementProposals;
          }
          final ConfiguredProposalsBundle attributeProposals = createProposals(
              namespaceMapping, ProposalKind.ATTRIBUTE_PROPOSALS,
              possibleAttributes,
              rejectedAttributes,
              null, null, 0, -1, merge);
          if (attributeProposals != null) {
            configuration.defaultAttributeProposals = attributeProposals;
          }
        }
        // Must follow storing, so the next elementProposals starts with no attributes or insert
        // values.
        elementAttributes.clear();
        insertAttributeValues.clear();
        
      }
    }
    // Always reached, also for elements in the filter namespace.
    super.endElement(uri, localName, qName);
  }

  @Override
  public void startElement(final String uri, final String localName, final String qName,
      final Attributes atts)
      throws SAXException {
    if (CCFILTER_NS.equals(uri)) {
      if (ELEMENT_PROPOSALS.equals(localName)) {
        final int attrsCount = atts.getLength();
        for (int i = 0; i < attrsCount; i++) {
          // Keyed by the attribute name as written, so only unprefixed attributes match the plain
          // name constants.
          elementAttributes.put(atts.getQName(i), atts.getValue(i));
        }
      } else if (INSERT_ATTRIBUTE.equals(localName)) {
        String attribute = atts.getValue(NAME);
        String attributeValue = atts.getValue(VALUE);
        if(attribute != null) {
          attribute = attribute.trim();
          if(!attribute.isEmpty()) {
            String insertAttributes = elementAttributes.get(INSERT_ATTRIBUTES);
            if(insertAttributes != null) {
              // Names are appended space-separated to any insertAttributes attribute. For example,
              // insertAttributes="a" plus a child with name "b" gives "a b".
              elementAttributes.put(INSERT_ATTRIBUTES, insertAttributes + " " + attribute);
            } else {
              elementAttributes.put(INSERT_ATTRIBUTES, attribute);
            }
            // An empty value is not stored. A whitespace-only value is kept and trimmed to an
            // empty string.
            if (attributeValue != null && !attributeValue.isEmpty()) {
              // Store proxy attribute value
              insertAttributeValues.put(toQName(attribute), attributeValue.trim());
            }
          }
        }
      } else if (ELEMENT_RENDERINGS.equals(localName)) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("Building element renditions");
        }
        final String platform = atts.getValue("platform");
        // The result stays in force for every following render until the next elementRenderings.
        updateRenderingEnabled(platform, RuntimeEnvironment.detect());
      } else if (RENDER.equals(localName) && renderingEnabled) {
        // Returns before creating rendering information, so this render's text is not taken as a
        // tooltip.
        if (!matchesLocale(locale, atts.getValue(XML_LANG))) {
          // Not to our locale
          return;
        }
        if (configuration.renderingInformationMap == null) {
          configuration.renderingInformationMap = new LinkedHashMap<QName, BasicRenderingInformation>();
        }
        final String element = atts.getValue(ELEMENT);
        // Skipped without a name, although the map may already have been created.
        if (element == null) {
          return;
        }
        final String iconPath = atts.getValue(ICON_PATH);
        final String as = atts.getValue(AS);
        
        renderingInformation = new BasicRenderingInformation();
        if (iconPath != null) {
          try {
            // Paths starting with "/" are kept as given. Others are resolved against the config
            // file URL, so "img/a.png" next to the file becomes a sibling "img" folder. On failure
            // the error is only logged at debug level and no icon is set.
            if (iconPath.startsWith("/")) {
              renderingInformation.setIconPath(iconPath);
            } else {
              renderingInformation.setIconPath(new URL(baseUrl, iconPath).toURI().toString());
            }
          } catch (MalformedURLException e) {
            if (LOG.isDebugEnabled()) {
              LOG.debug("Cannot solve the icon path for element " + element + " " + iconPath, e);
            }
          } catch (URISyntaxException e) {
            if (LOG.isDebugEnabled()) {
              LOG.debug("Cannot solve the icon path for element " + element, e);
            }
          }
        }
        String translation = as;
        if(as != null) {
          // When a key has no translation, the resolver returns the element name.
          translation = translator.translate(as, name -> { return element;});
        }
        renderingInformation.setRenderedText(translation);
        // A later matching render for the same name replaces the earlier one.
        configuration.renderingInformationMap.put(toQName(element), renderingInformation);
      } else {
        super.startElement(uri, localName, qName, atts);
      }
    } else {
      super.startElement(uri, localName, qName, atts);
    }
  }

  /**
   * Converts a prefixed name to a qualified name, using the current namespace mapping.
   *
   * @param lexicalName  The prefixed name to parse.
   * @return             The corresponding QName.
   */
  private QName toQName(final String lexicalName) {
    String namespaceURI = namespaceMapping.getNamespaceForPrefix(BasicXmlUtil.getProxy(lexicalName));
    // The filter namespace stands for no namespace, so names that resolve to it, including
    // unprefixed names when it is the default namespace, get an empty namespace.
    if (CCFILTER_NS.equals(namespaceURI)) {
      namespaceURI = null;
    }
    final String localName = BasicXmlUtil.getLocalName(lexicalName);
    return new QName(namespaceURI, localName);
  }

  /**
   * Parses the given platform attribute value, and sets whether the parser
   * should currently be active.
   * @param platform  The value of the attribute. Null means "active".
   * @param env       The current runtime environment.
   */
  void updateRenderingEnabled(final String platform, final RuntimeEnvironment env) {
    // Whitespace-separated list compared exactly with env.getLabel(). For "a b", rendering is
    // enabled only when the label is "a" or "b". An empty or whitespace-only value disables it.
    if (platform != null) {
      final Set<String> platforms = Stream.of(platform.split("\\s+"))
          .filter(s -> s.length() != 0)
          .collect(Collectors.toSet());
      if (platforms.contains(env.getLabel())) {
        renderingEnabled = true;
      } else {
        renderingEnabled = false;
      }
    } else {
      renderingEnabled = true;
    }
  }

  /**
   * Checks whether the given {@code xml:lang} attribute value applies
   * to the given Locale. The check is performed by making sure the primary language code
   * matches (for example, for rules declared with fr-BE, a Locale with fr-FR will match).
   * 
   * @param locale       The current Locale
   * @param langtag      An xml:lang attribute value, possiby null. Missing tags are valid.
   * @return             True if the rule tag language code does match the Locale passed in
   *                     or if it is unspecified.
   */
  private static boolean matchesLocale(final Locale locale, final String langtag) {
    boolean res = true;
    if (langtag != null) {
      // Only the part before the first hyphen is compared, ignoring case. "fr-BE" matches a French
      // locale of any region. A leading hyphen leaves the whole tag as the code.
      int idx = langtag.indexOf('-');
      String code = langtag;
      if (idx > 0) {
        code = langtag.substring(0, idx);
      }
      if (!code.equalsIgnoreCase(locale.getLanguage())) {
        res = false;
      }
    }
    return res;
  }

  /**
   * Creates the configured proposals bundle and stores it into the specified {@code map}.
   * @param map               The map where to store the proposals bundle.
   * @param proposalKind      Kind of proposals. Can be element or attributes.
   * @param path              Path of the parent element for the proposals to store.
   * @param possibleProposals Possible proposals string.
   * @param rejectedProposals Rejected proposals string.
   */
  private void storeProposals(
      final Map<String, ConfiguredProposalsBundle> map,
      final ProposalKind proposalKind,
      final String path,
      final String possibleProposals,
      final String rejectedProposals,
      final String insertElements,
      final Map<QName, String> attrValuesMap,
      final int contentType,
      final boolean merge
    ) {
    final ConfiguredProposalsBundle elementProposalsFilter;
    final int pathLength = PathDepthCalculator.getPathLength(path);
    elementProposalsFilter = createProposals(namespaceMapping, proposalKind, possibleProposals, rejectedProposals,
        insertElements, attrValuesMap, pathLength, contentType, merge);
    if (elementProposalsFilter != null) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Storing " + proposalKind + "  proposals: " + path + " "
            + elementProposalsFilter + " into " + map);
      }
      // Only element bundles are checked. A recursive element bundle is dropped, while the
      // attribute bundle for the same path is still stored.
      boolean isRecursivePath = false;
      if (proposalKind == ProposalKind.ELEMENT_PROPOSALS) {
        isRecursivePath = isRecursive(path, elementProposalsFilter);
      }
      if (!isRecursivePath) {
        // Replaces any earlier bundle stored for the same path.
        map.put(path, elementProposalsFilter);
      }
    }
  }

  /**
   * Check if the element filter on the path is recursive.
   * @param path The path of the element.
   * @param filter The configured proposals filter.
   *
   * @return <code>true</code> if the filter is recursive.
   */
  private static boolean isRecursive(final String path, final ConfiguredProposalsBundle filter) {
    boolean isRecursive = false;
    final QName[] insertElements = filter.getInsertElements();
    if(insertElements != null) {
      final ProxyNamespaceMapping namespaceMapping = filter.getNamespaceMapping();

      // The path is resolved with the bundle's mapping, which excludes the filter namespace.
      final List<QName> pathParts = toQNamePath(path, namespaceMapping);
      final List<QName> tempParts = new ArrayList<QName>();
      for (final QName qName : pathParts) {
        if(!tempParts.contains(qName)) {
          tempParts.add(qName);
        }
      }
      // Recursive when all path steps name one element that is also in its own insert list. For
      // example, path "p/p" with insertElements "p" would insert p endlessly.
      if (tempParts.size() == 1) {
        for (int i = 0; i < insertElements.length; i++) {
          if (insertElements[i].equals(pathParts.get(0))) {
            isRecursive = true;
            break;
          }
        }
      }
      if (isRecursive) {
        LOG.warn("Recursion detected for path: '" + path
            + "', ignoring element proposals: '" + filter + "'.");
      }
    }
    return isRecursive;
  }

  /**
   * Create a new configured proposals filter to be filled with filter rules found on the
   * configuration file
   * @param proposalKind Kind of proposals. Can be element or attributes.
   * @param possibleProposals Possible proposals string.
   * @param rejectedProposals Rejected proposals string.
   * @param insertChildrenTag  names of children elements to insert after this element is inserted
   * @param pathLength The path length.
   *
   * @return The configured proposals filter or <code>null</code> if <code>possibleProposals</code>,
   * <code>rejectedProposals</code> and <code>insertChildrenTag</code> are all <code>null</code>.
   */
  private static ConfiguredProposalsBundle createProposals(
        ProxyNamespaceMapping namespaceMapping,
        final ProposalKind proposalKind,
        final String possibleProposals,
        final String rejectedProposals,
        final String insertChildrenTag,
        final Map<QName, String> insertChildrenTagValues,
        final int pathLength,
        final int contentType,
        final boolean merge) {
    // Check if we have a matching or not matching proposal.
    final String[] possibleProposalArray = splitTokens(possibleProposals);
    // With no possible list every proposal is allowed. A single marker token selects its mode. Any
    // other list, including an empty one, gives CONFIGURED.
    ProposalMode mode = ProposalMode.ALL;

    if(possibleProposalArray != null) {
      if(possibleProposalArray.length == 1) {
        if(ALL_MARKER.equals(possibleProposalArray[0])) {
          mode = ProposalMode.ALL;
        } else if(INSERTED_MARKER.equals(possibleProposalArray[0])) {
          mode = ProposalMode.INSERTED;
        } else if(NONE_MARKER.equals(possibleProposalArray[0])) {
          mode = ProposalMode.NONE;
        } else {
          mode = ProposalMode.CONFIGURED;
        }
      } else {
        mode = ProposalMode.CONFIGURED;
      }
    }

    final String[] rejectedProposalArray = splitTokens(rejectedProposals);
    final String[] insertChildrenTagArray = splitTokens(insertChildrenTag);
    
    // Remove the CCFilter namespace mapping
    namespaceMapping = (ProxyNamespaceMapping) namespaceMapping.clone();
    namespaceMapping.removeByNamespace(CCFILTER_NS);

    final ConfiguredProposalsBundle elementProposalsFilter;
    // Null only when all three strings are null. Empty strings still produce a bundle.
    if (possibleProposals != null
        || insertChildrenTag != null
        || rejectedProposals != null) {
      elementProposalsFilter = new ConfiguredProposalsBundle(
          proposalKind,
          mode,
          possibleProposalArray,
          rejectedProposalArray,
          insertChildrenTagArray,
          insertChildrenTagValues == null ? null : new HashMap<QName, String>(insertChildrenTagValues),
          namespaceMapping,
          pathLength,
          contentType,
          merge
          );
    } else {
      elementProposalsFilter = null;
    }
    return elementProposalsFilter;
  }

  @Override
  public void handleText(String tooltipText) {
    // Only while a render element is open. The text is trimmed, and untranslated keys resolve to
    // themselves. Each call replaces the previous tooltip.
    if(renderingInformation != null && tooltipText != null) {
      final String trimmed = tooltipText.trim();
      final String translation = translator.translate(trimmed, name -> name);
      renderingInformation.setTooltipText(translation);
    }
  }

  /**
   * Split the tokens contained in the string
   * @param stringTokens  the string containing the tokens.
   *
   * @return The token array, or <code>null</code> if stringTokens is null.
   */
  private static String[] splitTokens(String stringTokens) {
    String[] tokens = null;
    
    if (stringTokens != null) {
      // Splits on single whitespace characters, so runs produce empty pieces that are dropped. "a
      // b" gives [a, b]. Whitespace-only input gives an empty array, not null.
      final String[] possibleProposalsText = stringTokens.split("\\s");
      final ArrayList<String> tokenList = new ArrayList<String>(possibleProposalsText.length);
      for (int i = 0; i < possibleProposalsText.length; i++) {
        final String possibleText = possibleProposalsText[i].trim();
        
        if(possibleText.length() > 0) {
          tokenList.add(possibleText);
        }
      }
      tokens = tokenList.toArray(new String[0]);
    }

    return tokens;
  }
 
  /**
   * Creates the list of qualified names from a String path.
   * @param path Path string to be transformed.
   * @param namespaceMapping Namespaces recorded when parsing the configuration.
   *
   * @return The qualified names of the path steps.
   */
  private static List<QName> toQNamePath(
      final String path,
      final ProxyNamespaceMapping namespaceMapping) {
    // A leading "/" yields an empty first step, so "/p" has two distinct steps.
    final String[] nodeNames = path.split("/");
    final List<QName> qNames = new ArrayList<QName>(nodeNames.length);

    for (final String nodeName : nodeNames) {
      qNames.add(new QName(namespaceMapping.getNamespaceForPrefix(
          BasicXmlUtil.getProxy(nodeName)),
          BasicXmlUtil.getLocalName(nodeName)));
    }

    return qNames;
  }
  
  /**
   * @param renderingInformation the renderingInformation to set
   */
  void setRenderingInformation(BasicRenderingInformation renderingInformation) {
    this.renderingInformation = renderingInformation;
  }
  
  /**
   * @return the renderingInformation
   */
  BasicRenderingInformation getRenderingInformation() {
    return renderingInformation;
  }
}
