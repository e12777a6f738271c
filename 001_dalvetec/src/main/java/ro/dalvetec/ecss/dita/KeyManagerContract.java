package ro.dalvetec.ecss.dita;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import ro.dalvetec.contentcompletion.CCManager;
import ro.dalvetec.ecss.contentcompletion.XmlContentCompletionHandler;
import ro.dalvetec.ecss.dita.reference.ConrefAttributes;
import ro.dalvetec.ecss.dita.reference.ReferenceTarget;
import ro.dalvetec.ecss.dita.reference.keyref.KeyChangeListener;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.dita.reference.keyref.KeyScopeProvider;
import ro.dalvetec.ecss.dita.reference.reltable.RelLink;
import ro.dalvetec.ecss.dita.topic.proposals.TopicKeyData;
import ro.dalvetec.ecss.dita.topic.proposals.TopicProposal;
import ro.dalvetec.ecss.dita.topic.ref.TopicRefTask;
import ro.dalvetec.ecss.dita.topic.ref.TopicRefsVisitor;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.EnumerationDefInfo;

/**
 * The key manager contract.
 */
public interface KeyManagerContract {
  /**
   * Gets the keys.
   */
  LinkedHashMap<String, KeyInfo> getKeys(URL baseUrl);

  /**
   * Gets the reltable relationships.
   */
  List<RelLink> getReltableRelationships(URL baseUrl);

  /**
   * Gets the key definition for target.
   */
  KeyInfo getKeyDefinitionForTarget(URL baseUrl, URL target);

  /**
   * Gets the key definition for key name.
   */
  KeyInfo getKeyDefinitionForKeyName(URL baseUrl, String keyName);

  /**
   * Gets the copy to mapping.
   */
  LinkedHashMap<URL, URL> getCopyToMapping(URL baseUrl);

  /**
   * Gets the enumeration defs.
   */
  LinkedHashSet<EnumerationDefInfo> getEnumerationDefs(URL baseUrl);

  /**
   * Gets the url key scope contexts.
   */
  LinkedHashMap<URL, List<Stack<Set<String>>>> getURLKeyScopeContexts(URL baseUrl);

  /**
   * Gets the resource url.
   */
  URL getResourceUrl();

  /**
   * Gets the document type.
   */
  DocumentTypePO getDocumentType();

  /**
   * Gets the base url.
   */
  URL getBaseUrl();

  /**
   * Add key listener.
   */
  void addKeyListener(KeyChangeListener toAdd);

  /**
   * Remove key listener.
   */
  void removeKeyListener(KeyChangeListener toRemove);

  /**
   * Insert reference.
   */
  void insertReference(boolean isKeyref, ReferenceTarget targetEntity, Object objectToReferTo, boolean isFullFile, ConrefAttributes conrefAttributes, URL currentAttrURL, boolean docBaseURLToFile, String elemName, TopicRefTask topicRefTask, CCManager ctxCCManager, AuthorDocumentController controller) throws AuthorOperationException;

  /**
   * Update reference.
   */
  void updateReference(ReferenceTarget targetEntity, Object objToUpdateReferTo, ConrefAttributes conrefAttributes, TopicRefTask topicRefTask, CCManager ctxCCManager, AuthorDocumentController controller) throws AuthorOperationException;

  /**
   * Collect key proposals.
   */
  void collectKeyProposals(XmlContentCompletionHandler proposalHandler, AuthorDocumentControllerImpl controllerImpl, int offset, Object itemData, boolean isKeyRef, boolean isFullFile, TopicRefTask topicRefTask, IKeyInfoFilter filter, boolean adjustCaretOffset) throws AuthorOperationException;

  /**
   * Find topic elements.
   */
  TopicProposal findTopicElements(List<AuthorElement> elements, boolean isKeyRef, Object object);

  /**
   * Find topic target.
   */
  TopicKeyData findTopicTarget(URL baseURL, Object object);

  /**
   * On dialog open.
   */
  void onDialogOpen(AuthorAccess authorAccess);

  /**
   * On dialog close.
   */
  void onDialogClose(AuthorAccess authorAccess, String resultURL);

  /**
   * Tells if link creation allowed.
   */
  boolean isLinkCreationAllowed();

  /**
   * Gets the selected target name.
   */
  String getSelectedTargetName();

  /**
   * Gets the link target url.
   */
  URL getLinkTargetUrl(AuthorAccess authorAccess, String selectedFileURL);

  /**
   * Resolve target path.
   */
  String resolveTargetPath(String base, String location) throws Exception;

  /**
   * Gets the image info.
   */
  ImageInfo getImageInfo(AuthorAccess authorAccess, Object itemData) throws AuthorOperationException;

  /**
   * Collect topic proposals.
   */
  void collectTopicProposals(URL baseURL, XmlContentCompletionHandler proposalHandler, AuthorDocumentControllerImpl controller, AuthorElement[] elements, TopicRefsVisitor topicRefVisitor, Object itemData, boolean adjustCaretOffsetOnTopicProposals);

  /**
   * Collect link proposals.
   */
  void collectLinkProposals(URL sourceURL, XmlContentCompletionHandler proposalHandler, AuthorDocumentControllerImpl controller, int topicRefType, Object itemData, String elementNS, TopicRefsVisitor topicRefVisitor, String xmlnsRef, boolean canKeyRefBePossible);

  /**
   * Apply topic choice.
   */
  void applyTopicChoice(Object itemData, URL baseURL, boolean adjustCaretOffsetOnTopicProposals, CCManager ctxCCManager, AuthorDocumentController controller, TopicRefTask topicRefTask);

  /**
   * Insert topic reference.
   */
  void insertTopicReference( XmlContentCompletionHandler proposalHandler, AuthorDocumentControllerImpl controllerImpl, int offset, Object itemData, TopicRefsVisitor topicRefVisitor, DITATopicInsertionPosition position);

  /**
   * Gets the key scope name.
   */
  String getKeyScopeName();

  /**
   * Sets the key resolver.
   */
  void setKeyResolver(KeyScopeProvider keyResolver);

  /**
   * Gets the key resolver.
   */
  KeyScopeProvider getKeyResolver();

  /**
   * Tells if key resolution enabled.
   */
  boolean isKeyResolutionEnabled();

  /**
   * Gets the media info.
   */
  MediaInfo getMediaInfo(AuthorAccess authorAccess, Object itemData) throws AuthorOperationException;

  /**
   * Gets the key target urls.
   */
  Set<URL> getKeyTargetUrls();

  /**
   * On editor focus.
   */
  void onEditorFocus(AuthorAccess authorAccess);

  /**
   * On selection changed.
   */
  void onSelectionChanged(AuthorAccess authorAccess, boolean isInsideKeyScopeEmpty, boolean isKeyRefInSelection);
}
