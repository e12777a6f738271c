package ro.dalvetec.ecss.dita.map.checker;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.apache.xerces.impl.locator.XMLLocatingErrorReporter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.DitaAdditionalInfo;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.dita.reference.keyref.KeyrefResolver;
import ro.dalvetec.exml.validate.scanners.ElementLocation;

/**
 * A reference found by the map checker in a map or topic: an element with an "href", "conref",
 * "keyref" or "conkeyref" attribute, with what the checker needs to follow and check it.
 *
 * <p>The kind ({@link #getKind()}) tells how the checker follows it: {@link #KIND_LINK} links are
 * checked only with link checking on, {@link #KIND_MAP} references open sub-maps,
 * {@link #KIND_CONTENT} references open topics or reused content, {@link #KIND_NOT_FOLLOWED} ones
 * (peer and external resources) are not collected, and {@link #KIND_REMOTE} ones (URLs that are no
 * files) skip the file check. The reference type ({@link #getRefType()}) tells how its target is
 * checked: {@link #REF_NONE} and {@link #REF_NOT_DITA} are not validated, {@link #REF_TOPIC} must
 * point to DITA content and {@link #REF_MAP} to a map.
 */
public class ReferenceNode {
  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(ReferenceNode.class.getName());

  /** A link (xref, link, image...). */
  public static final int KIND_LINK = 0;
  /** A reference to a map. */
  public static final int KIND_MAP = 1;
  /** A reference to a topic or to reused content. */
  public static final int KIND_CONTENT = 2;
  /** A reference that is not followed (peer or external scope, or no target). */
  public static final int KIND_NOT_FOLLOWED = 3;
  /** A reference to a URL that is no file. */
  public static final int KIND_REMOTE = 4;

  /** No ID to validate. */
  public static final int REF_NONE = 0;
  /** Points to DITA content. */
  public static final int REF_TOPIC = 1;
  /** Points to a map. */
  public static final int REF_MAP = 2;
  /** Points to a resource that is not DITA. */
  public static final int REF_NOT_DITA = 4;

  /** The values of "type" that name no topic type, so they are not compared with the target. */
  private static final Set<String> UNCHECKED_TYPES = new HashSet<>(Arrays.asList(
      "fig", "table", "li", "fn", "section", "example", "step", "dlentry", "cmd", "external",
      "html", "pdf", "image", "other"));

  /** The URL of the document holding the reference. */
  private final URL documentUrl;
  /** The element's own attributes. */
  private final Map<String, String> attributes = new HashMap<>();
  /** The attributes inherited from the ancestors (the scope attributes). */
  private final Map<String, String> inheritedAttributes;
  /** The checker's options. */
  private final CheckerOptions options;
  /** The position of the element. */
  private final ElementLocation location;
  /** The error reporter of the parser. */
  private final XMLLocatingErrorReporter errorReporter;
  /** The keys of the documents that lead to this one. */
  private final Stack<String> ancestors;
  /** The key scopes in force. */
  private final Stack<Set<String>> keyScopeStack;
  /** The scope stack of the filter. */
  private final Stack<String> filterStack;
  /** The classes of the ancestor elements. */
  private final Stack<String> classStack;
  /** The ID of the enclosing topic. */
  private final String parentId;
  /** <code>true</code> when the reference filter is active. */
  private final boolean filtered;

  /**
   * Constructor.
   *
   * @param documentUrl The URL of the document that holds the reference.
   * @param attributes The element's attributes.
   * @param inheritedAttributes The attributes inherited from the ancestors, may be <code>null</code>.
   * @param options The checker's options.
   * @param location The position of the element.
   * @param errorReporter The error reporter of the parser.
   * @param ancestors The keys of the documents that lead to this one.
   * @param keyScopeStack The key scopes in force.
   * @param filterStack The scope stack of the filter, may be <code>null</code>.
   * @param classStack The classes of the ancestor elements.
   * @param parentId The ID of the enclosing topic, may be <code>null</code>.
   * @param filtered <code>true</code> when the reference filter is active.
   */
  @SuppressWarnings("unchecked")
  public ReferenceNode(URL documentUrl, Attributes attributes, Map<String, String> inheritedAttributes,
      CheckerOptions options, ElementLocation location, XMLLocatingErrorReporter errorReporter,
      Stack<String> ancestors, Stack<Set<String>> keyScopeStack, Stack<String> filterStack,
      Stack<String> classStack, String parentId, boolean filtered) {
    this.documentUrl = documentUrl;
    for (int i = 0; i < attributes.getLength(); i++) {
      this.attributes.put(attributes.getQName(i), attributes.getValue(i));
    }
    this.inheritedAttributes = inheritedAttributes != null ? inheritedAttributes : new HashMap<>();
    this.options = options;
    this.location = location;
    this.errorReporter = errorReporter;
    this.ancestors = ancestors != null ? (Stack<String>) ancestors.clone() : new Stack<>();
    this.keyScopeStack = keyScopeStack != null ? (Stack<Set<String>>) keyScopeStack.clone() : null;
    this.filterStack = filterStack;
    this.classStack = classStack != null ? (Stack<String>) classStack.clone() : new Stack<>();
    this.parentId = parentId;
    this.filtered = filtered;
    reportUndefinedKey();
  }

  /**
   * @param attributes The attributes of an element.
   * @return <code>true</code> if the element references something.
   */
  public static boolean isReference(Attributes attributes) {
    return attributes.getValue("href") != null || attributes.getValue("conref") != null
        || attributes.getValue("keyref") != null || attributes.getValue("conkeyref") != null;
  }

  /**
   * @param name An attribute name.
   * @return The element's own value of the attribute, else the inherited one.
   */
  private String attribute(String name) {
    String value = attributes.get(name);
    return value != null ? value : inheritedAttributes.get(name);
  }

  /**
   * @return The reference that leads to the target file: the "href", else the "conref", else the
   *     target of the key that the "keyref" or "conkeyref" names (with its element path).
   */
  private String target() {
    String href = attributes.get("href");
    if (href == null) {
      href = attributes.get("conref");
    }
    if (href == null) {
      KeyInfo key = resolveKey();
      if (key != null && key.getHrefLocation() != null) {
        href = key.getHrefLocation().toExternalForm() + keyElementPath();
      }
    }
    return href;
  }

  /**
   * @return The definition of the key that the "keyref" (or "conkeyref") names, <code>null</code>
   *     when there is none or no key definitions are known.
   */
  private KeyInfo resolveKey() {
    String keyName = keyName();
    KeyrefResolver resolver = options != null ? options.getKeyrefResolver() : null;
    return keyName != null && resolver != null ? resolver.resolveKey(keyName) : null;
  }

  /**
   * @return The key name of the "keyref" (or "conkeyref"), without its element path.
   */
  private String keyName() {
    String keyref = attributes.get("keyref");
    if (keyref == null) {
      keyref = attributes.get("conkeyref");
    }
    if (keyref == null || keyref.isEmpty()) {
      return null;
    }
    int slash = keyref.indexOf('/');
    return slash > 0 ? keyref.substring(0, slash) : keyref;
  }

  /**
   * @return The element path of the key reference as a fragment ("#topic/element"), empty when
   *     the key reference has none.
   */
  private String keyElementPath() {
    String keyref = attributes.get("keyref");
    if (keyref == null) {
      keyref = attributes.get("conkeyref");
    }
    int slash = keyref != null ? keyref.indexOf('/') : -1;
    return slash > 0 ? "#" + keyref.substring(slash + 1) : "";
  }

  /**
   * Reports, through the options' reporter, a key reference whose key the known key definitions
   * do not define ("dmv.key.undef").
   */
  private void reportUndefinedKey() {
    String keyName = keyName();
    if (keyName == null || attributes.get("href") != null || attributes.get("conref") != null
        || options == null || options.getKeyrefResolver() == null || options.getReporter() == null
        || resolveKey() != null) {
      return;
    }
    String code = DitaMapValidationKeys.keyUndefined;
    options.getReporter().reportProblem(
        createInfo(true, DitaValidationResources.formatMessage(code, keyName), null, null, "KEYREF", code));
  }

  /**
   * @return The value of the "class" attribute.
   */
  public String getClassValue() {
    return attributes.get("class");
  }

  /**
   * @param classPart A class token.
   * @return <code>true</code> if the element's class holds it.
   */
  private boolean hasClass(String classPart) {
    String cls = getClassValue();
    return cls != null && (" " + cls + " ").contains(classPart);
  }

  /**
   * @return The format of the target, own or inherited, or <code>null</code>.
   */
  public String getFormat() {
    return attribute("format");
  }

  /**
   * @return The scope of the reference ("local" when not set).
   */
  private String getScope() {
    String scope = attribute("scope");
    return scope != null ? scope : "local";
  }

  /**
   * @return <code>true</code> for a content reference.
   */
  public boolean isConref() {
    return attributes.get("conref") != null || attributes.get("conkeyref") != null;
  }

  /**
   * @return The ID part of the "conref" (after '#'), or <code>null</code>.
   */
  public String getConrefValue() {
    return fragment(attributes.get("conref"));
  }

  /**
   * @return The ID part of the reference (after '#'), or <code>null</code>.
   */
  public String getRawValue() {
    String href = attributes.get("href");
    if (href != null) {
      return fragment(href);
    }
    String keyref = attributes.get("keyref");
    if (keyref != null && keyref.indexOf('/') > 0) {
      return keyref.substring(keyref.indexOf('/') + 1);
    }
    return null;
  }

  /**
   * @param reference A reference, may be <code>null</code>.
   * @return What follows its '#', or <code>null</code>.
   */
  private static String fragment(String reference) {
    if (reference == null) {
      return null;
    }
    int hash = reference.indexOf('#');
    return hash >= 0 ? reference.substring(hash + 1) : null;
  }

  /**
   * @return The topic part of the ID ("#topicId" for "#topicId/elementId"), or <code>null</code>.
   */
  public String getTopicPart() {
    String id = getRawValue();
    if (id == null || id.isEmpty()) {
      return null;
    }
    int slash = id.indexOf('/');
    return "#" + (slash >= 0 ? id.substring(0, slash) : id);
  }

  /**
   * @return <code>true</code> if a key reference names an element inside the key's target.
   */
  public boolean isKeyrefPath() {
    String keyref = attributes.get("keyref");
    if (keyref == null) {
      keyref = attributes.get("conkeyref");
    }
    return keyref != null && keyref.indexOf('/') > 0;
  }

  /**
   * @return The URL of the target, with its anchor, or <code>null</code> when it is not known.
   */
  public URL getUrl() {
    String target = target();
    if (target == null || target.isEmpty()) {
      return null;
    }
    try {
      if (target.startsWith("#")) {
        return documentUrl != null ? new URL(URLUtil.removeAnchor(documentUrl), target) : null;
      }
      String base = attributes.get("xml:base");
      URL context = documentUrl;
      if (base != null && context != null) {
        context = new URL(context, base);
      }
      return context != null ? new URL(context, target) : new URL(target);
    } catch (MalformedURLException e) {
      logger.debug(e.getMessage(), e);
      return null;
    }
  }

  /**
   * @return The URL of the target file, without its anchor.
   */
  public URL getResolvedUrl() {
    URL url = getUrl();
    return url != null ? URLUtil.removeAnchor(url) : null;
  }

  /**
   * @return <code>true</code> if the target is in another document.
   */
  public boolean isRemote() {
    String target = target();
    return target != null && !target.startsWith("#") && "local".equals(getScope());
  }

  /**
   * @return <code>true</code> when the target's format is not DITA.
   */
  private boolean isNonDita() {
    String format = getFormat();
    if (format != null) {
      String fmt = format.toLowerCase(Locale.ENGLISH);
      return !"dita".equals(fmt) && !"ditamap".equals(fmt);
    }
    String target = target();
    if (target == null) {
      return false;
    }
    String extension = URLUtil.getExtension(target.replaceAll("[#?].*$", ""));
    return extension != null && !extension.isEmpty() && !"dita".equalsIgnoreCase(extension)
        && !"xml".equalsIgnoreCase(extension) && !"ditamap".equalsIgnoreCase(extension);
  }

  /**
   * @return <code>true</code> when the target is a map.
   */
  private boolean isMapTarget() {
    String format = getFormat();
    if (format != null) {
      return "ditamap".equalsIgnoreCase(format);
    }
    String target = target();
    return target != null && target.replaceAll("[#?].*$", "").toLowerCase(Locale.ENGLISH).endsWith(".ditamap");
  }

  /**
   * @return How the checker follows the reference, one of the KIND constants.
   */
  public int getKind() {
    String target = target();
    String scope = getScope();
    if (target == null || target.isEmpty() || "peer".equals(scope) || "external".equals(scope)) {
      return KIND_NOT_FOLLOWED;
    }
    URL url = getUrl();
    if (url != null && !"file".equals(url.getProtocol()) && (documentUrl == null
        || !url.getProtocol().equals(documentUrl.getProtocol()))) {
      return KIND_REMOTE;
    }
    if (isConref()) {
      return KIND_CONTENT;
    }
    if (hasClass(" map/topicref ") || hasClass(" map/map ")) {
      return isMapTarget() ? KIND_MAP : KIND_CONTENT;
    }
    return KIND_LINK;
  }

  /**
   * @return How the target is checked, one of the REF constants.
   */
  public int getRefType() {
    if (target() == null) {
      return REF_NONE;
    }
    if (isNonDita()) {
      return REF_NOT_DITA;
    }
    return isMapTarget() ? REF_MAP : REF_TOPIC;
  }

  /**
   * @return The value of the "type" attribute, own or inherited, or <code>null</code>.
   */
  public String getTypeName() {
    return attribute("type");
  }

  /**
   * @return <code>true</code> if the type is inherited from an ancestor.
   */
  public boolean isInherited() {
    return attributes.get("type") == null && inheritedAttributes.get("type") != null;
  }

  /**
   * @return <code>true</code> if the type names no topic type, so it is not compared with the
   *     target's class.
   */
  public boolean isTypeUnchecked() {
    String type = getTypeName();
    return type == null || UNCHECKED_TYPES.contains(type) || isNonDita();
  }

  /**
   * @return <code>true</code> for a specialized element (its class has more than one module).
   */
  public boolean isSpecialization() {
    String cls = getClassValue();
    if (cls == null) {
      return false;
    }
    int modules = 0;
    for (String token : cls.trim().split("\\s+")) {
      if (token.contains("/")) {
        modules++;
      }
    }
    return modules > 1;
  }

  /**
   * @return <code>true</code> for a reference used only to resolve keys.
   */
  public boolean isResourceOnly() {
    return "resource-only".equals(attribute("processing-role"));
  }

  /**
   * @return <code>true</code> if a missing target must be reported.
   */
  public boolean isReportMissing() {
    return "local".equals(getScope());
  }

  /**
   * @return <code>true</code> if the format must be detected from the target's extension.
   */
  public boolean shouldDetectFormat() {
    return getFormat() == null && isNonDita();
  }

  /**
   * @return The key scope the reference opens, or <code>null</code>.
   */
  public String getKeyScope() {
    return attributes.get("keyscope");
  }

  /**
   * @return The processing role that qualifies how the target is read, when it is not the default.
   */
  public String getQualifier() {
    return isResourceOnly() ? "resource-only" : null;
  }

  /**
   * @return The keys the reference defines, or an empty string.
   */
  public String getMapKey() {
    String keys = attributes.get("keys");
    return keys != null ? keys : "";
  }

  /**
   * @return The keys of the documents that lead to the target.
   */
  public Stack<String> getAncestors() {
    return ancestors;
  }

  /**
   * @return The keys of the documents that lead to the target (as given to a sub-checker).
   */
  public Stack<String> getKeyStack() {
    return ancestors;
  }

  /**
   * @return The key scopes in force at the reference.
   */
  public Stack<Set<String>> getKeyScopeStack() {
    return keyScopeStack;
  }

  /**
   * @return The key scopes in force at the reference (as given to a sub-checker).
   */
  public Stack<Set<String>> getParentKeyDefs() {
    return keyScopeStack;
  }

  /**
   * @return The scope attributes in force at the reference (own and inherited).
   */
  public Map<String, String> getKeyScopes() {
    Map<String, String> all = new HashMap<>(inheritedAttributes);
    for (String name : new String[] {"keyscope", "processing-role", "format", "scope", "type"}) {
      if (attributes.get(name) != null) {
        all.put(name, attributes.get(name));
      }
    }
    return all;
  }

  /**
   * @return The ID of the enclosing topic, or <code>null</code>.
   */
  public String getParentId() {
    return parentId;
  }

  /**
   * Builds a problem about the reference, placed at the element.
   *
   * @param error <code>true</code> for an error, <code>false</code> for a warning.
   * @param message The message, or <code>null</code> for the default one.
   * @param detail Details added to the message, may be <code>null</code>.
   * @param cause The exception behind the problem, may be <code>null</code>.
   * @param parserName The name of what found the problem ("REF", "CONREF", "Xerces"...).
   * @param code The code of the problem, may be <code>null</code>.
   * @return The problem.
   */
  public DocumentPositionedInfo createInfo(boolean error, String message, String detail,
      Exception cause, String parserName, String code) {
    URL url = getUrl();
    String text = message;
    if (text == null) {
      text = "Cannot access the referenced resource: " + (url != null ? url : target());
    }
    if (detail != null && !detail.isEmpty()) {
      text += " " + detail;
    } else if (cause != null && cause.getMessage() != null && message == null) {
      text += ": " + cause.getMessage();
    }
    String systemId = location != null && location.getSystemId() != null ? location.getSystemId()
        : (documentUrl != null ? documentUrl.toString() : null);
    DocumentPositionedInfo info;
    if (location != null) {
      info = new DocumentPositionedInfo(
          error ? DocumentPositionedInfo.SEVERITY_ERROR : DocumentPositionedInfo.SEVERITY_WARN,
          text, systemId, location.getStartLine(), location.getStartColumn(), location.getEndLine(),
          location.getEndColumn(), null, false);
    } else {
      info = new DocumentPositionedInfo(
          error ? DocumentPositionedInfo.SEVERITY_ERROR : DocumentPositionedInfo.SEVERITY_WARN, text,
          systemId);
    }
    DitaAdditionalInfo ditaInfo = new DitaAdditionalInfo();
    ditaInfo.setParserName(parserName);
    ditaInfo.setTarget(url != null ? url.toString() : target());
    info.setDITAAdditionalInfo(ditaInfo);
    if (code != null) {
      info.setErrorKey(code);
    }
    return info;
  }
}
