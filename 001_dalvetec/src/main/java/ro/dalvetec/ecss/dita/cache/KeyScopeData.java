package ro.dalvetec.ecss.dita.cache;

import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.dita.DitaUrlUtil;
import ro.dalvetec.ecss.dita.KeysManagerBase;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.dita.reference.keyref.KeyScopeProvider;
import ro.dalvetec.ecss.dita.reference.reltable.RelLink;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.EnumerationDefInfo;

/**
 * Represents key scope info to be cached.
 * <p>
 * Contains all the information for a file representing a key scope from the
 * event of computing its initial scope up to the moment when it was requested
 *
 */
public class KeyScopeData {

  /**
   * Logger for logging.
   */
  private static final Logger log = LoggerFactory.getLogger(KeyScopeData.class.getName());
  /**
   * Key definitions
   */
  private final LinkedHashMap<String, KeyInfo> keyInfos;
  /**
   * Not final, because the manager-based constructor replaces a null set with an empty one.
   */
  private LinkedHashSet<EnumerationDefInfo> enumDefs;
  /**
   * Contains the list of all URLs whose content is leading to the definition
   * of keys found in the respective file
   */
  private final LinkedHashMap<URL, List<Stack<Set<String>>>> urlKeyScopes;
  /**
   * Contains a mapping between the nodes found in the each document
   * under the key scopes and their corresponding URL
   */
  private final LinkedHashMap<URL, List<AuthorNode>> urlNodeScopes;

  final LinkedHashMap<URL, URL> copyToMapping;
  /** Name of the key scope. */
  private String keyScopeName;
  private DocumentTypePO documentType;
  private Set<URL> resourceUrls;
  /**
   * The list with relationships. Used to determine the link target (for navigation)
   */
  final List<RelLink> relLinks;
  
  /**
   * Default constructor
   */
  public KeyScopeData() {
    // All collections start empty. The resource URLs, scope name and document type stay null until
    // set.
    this.urlNodeScopes = new LinkedHashMap<>();
    this.urlKeyScopes = new LinkedHashMap<>();
    this.keyInfos = new LinkedHashMap<>();
    this.enumDefs = new LinkedHashSet<>();
    this.copyToMapping = new LinkedHashMap<>();
    this.relLinks = new ArrayList<>();
  }

  /**
   * Constructor.
   * 
   * @param manager Extract key scope data from this key manager.
   * @param mapURL The URL of the current loaded map.
   */
  public KeyScopeData(KeysManagerBase manager, URL mapURL) {
    // The node scopes always start empty. The other collections are stored as the manager returns
    // them. Only enumDefs is replaced when null, so the key infos, URL scopes, copy-to mapping and
    // rel links may be null.
    this.urlNodeScopes = new LinkedHashMap<>();
    this.keyInfos = manager.getKeys(mapURL);
    this.enumDefs = manager.getEnumerationDefs(mapURL);
    if (this.enumDefs == null) {
      this.enumDefs = new LinkedHashSet<>(0);
    }
    this.urlKeyScopes = manager.getURLKeyScopeContexts(mapURL);
    this.copyToMapping = manager.getCopyToMapping(mapURL);
    this.relLinks = manager.getReltableRelationships(mapURL);
    
    // The name, document type and resource URLs are read only when the manager is also a
    // KeyScopeProvider. Otherwise they stay null.
    if (manager instanceof KeyScopeProvider) {
      this.keyScopeName = ((KeyScopeProvider) manager).getKeyScopeName();
      this.setDocumentType(((KeyScopeProvider) manager).getDocumentType());
    }
    // Read the resource only URLs from the manager.
    if (manager instanceof KeyScopeProvider) {
      this.resourceUrls = ((KeyScopeProvider) manager).getResourceOnlyURLs();
    }
  }

  /**
   * @return the keyInfos
   */
  public LinkedHashMap<String, KeyInfo> getKeyInfos() {
    return keyInfos;
  }

  /**
   * @return the enumDefs
   */
  public LinkedHashSet<EnumerationDefInfo> getEnumDefs() {
    return enumDefs;
  }

  /**
   * Getter for urlKeyScopes.
   * @return the urlKeyScopes
   */
  public LinkedHashMap<URL, List<Stack<Set<String>>>> getUrlKeyScopes() {
    return urlKeyScopes;
  }

  /**
   * Getter for urlResource.
   * @return the urlResource
   */
  public Set<URL> getResourceUrls() {
    return resourceUrls;
  }
  
  /**
   * Collect the URL if the reference node establishes a 'resource only' context: the node
   * is a DITA resource or DITA map resource element whose processing-role is 'resource-only',
   * or which has no processing-role and its parent has a 'resource only' context.
   * A processing-role of 'normal' ends the 'resource only' context.
   * 
   * @param resolvedURL The resolved url pointing to the entry URL.
   * @param refNode The reference node creating the 'resource only' context.
   * @param parentHasResourceOnlyContext true if the parent node has a 'resource only' context.
   * 
   * @return true if child nodes inherits this context. 
   */
  public boolean collectResourceOnly(final URL resolvedURL, final AuthorNode refNode, boolean parentHasResourceOnlyContext) {
    // Created lazily, so getResourceUrls may return null until the first call here.
    if (resourceUrls == null) {
      resourceUrls = new LinkedHashSet<>();
    }

    if (log.isDebugEnabled()) {
      log.debug("Reference           {}", new Supplier<String>() {
        @Override
        public String get() {
          return URLUtil.filterPasswords(String.valueOf(resolvedURL));
        }
      });
      log.debug("Reference node      {}", new Supplier<String>() {
        @Override
        public String get() {
          return URLUtil.filterPasswords(String.valueOf(refNode));
        }
      });
      log.debug("resourceOnlyContext {}", parentHasResourceOnlyContext);
    }
    
    // Rules: a "resource-only" role collects the URL and returns true. A missing role collects and
    // returns true only if the parent was resource-only. A "normal" role returns false. Any other
    // role, non-resource elements and non-element nodes return the parent's state unchanged.
    boolean inheritResourceOnlyContext = parentHasResourceOnlyContext;
    if (refNode.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
      final AuthorElement refNodeElement = (AuthorElement) refNode;
      final DitaUrlUtil.ResourceKind kind = DitaUrlUtil.getResourceKind(refNodeElement);
      if ( kind == DitaUrlUtil.ResourceKind.DITA_RESOURCE || kind == DitaUrlUtil.ResourceKind.DITA_MAP_RESOURCE ) {
        final AttrValue processingRole = refNodeElement.getAttribute("processing-role");
        if ((processingRole != null && "resource-only".equals(processingRole.getValue())) 
            || (processingRole == null && inheritResourceOnlyContext)) {
          if (log.isDebugEnabled()) {
            log.debug("Colect {}", new Supplier<String>() {
              @Override
              public String get() {
                return URLUtil.filterPasswords(String.valueOf(resolvedURL));
              }
            });
          }

          // URLs carrying the keyref base prefix are not collected, but their children still
          // inherit the resource-only context.
          if (resolvedURL != null && !resolvedURL.toString().startsWith(KeyrefUrlResolver.BASE_URL_PREFIX)) {
            resourceUrls.add(resolvedURL);
          }
          inheritResourceOnlyContext = true;
        } else if (processingRole != null && "normal".equals(processingRole.getValue())) {
          inheritResourceOnlyContext = false;
        }
      }
    }
    
    return inheritResourceOnlyContext;
  }

  /**
   * Getter for urlNodeScopes.
   * @return the urlNodeScopes
   */
  public LinkedHashMap<URL, List<AuthorNode>> getUrlNodeScopes() {
    return urlNodeScopes;
  }

  public LinkedHashMap<URL, URL> getCopyToMapping() {
    return copyToMapping;
  }

  /**
   * @return Key scope name (if specified).
   */
  public String getKeyScopeName() {
    return keyScopeName;
  }

  /**
   * Set the name of the key scope.
   * 
   * @param keyScopeName The name of the key scope.
   */
  public void setKeyScopeName(String keyScopeName) {
    this.keyScopeName = keyScopeName;
  }

  public DocumentTypePO getDocumentType() {
    return documentType;
  }

  public void setDocumentType(DocumentTypePO documentType) {
    this.documentType = documentType;
  }

  /**
   * @return The reltable relationships between topics.
   */
  public List<RelLink> getRelLinks() {
    return relLinks;
  }

  @Override
  public String toString() {
    // Passwords are filtered from the URL-bearing parts. The enumeration and key definitions are
    // printed as they are.
    return  "{enummerationDefs: "+ enumDefs + 
            ",keyRefInfos: "+ keyInfos + 
            ",urlsKeyScopesMapping: "+ URLUtil.filterPasswords(String.valueOf(urlKeyScopes)) + 
            ",urlsNodeScopesMapping:" + URLUtil.filterPasswords(String.valueOf(urlNodeScopes)) + "}"+
             "reltableRelationships:" + URLUtil.filterPasswords(String.valueOf(relLinks)) +
            "}";
  }
}
