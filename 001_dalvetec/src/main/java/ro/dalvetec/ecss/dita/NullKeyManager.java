/*
 * Implements KeyManagerContract with no behaviour. Every query returns null, except
 * isLinkCreationAllowed and isKeyResolutionEnabled, which return false. Every void operation
 * returns without acting on its arguments, including listener registration, reference insertion
 * and update, proposal collection, and dialog and editor callbacks. No method reads or writes
 * state, so instances hold nothing and call order does not matter. Callers get null rather than
 * empty collections and must check for it.
 */
package ro.dalvetec.ecss.dita;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import ro.dalvetec.contentcompletion.CCManager;
import ro.dalvetec.ecss.contentcompletion.XmlContentCompletionHandler;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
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
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys.EnumerationDefInfo;

/**
 * Key manager that provides no keys and performs no operations.
 */
public class NullKeyManager implements KeyManagerContract{

  @Override
  public LinkedHashMap<String, KeyInfo> getKeys(URL baseUrl) {
    // Returns null, not an empty map, so a caller that iterates the result without checking will
    // fail.
    return null;
  }

  @Override
  public List<RelLink> getReltableRelationships(URL baseUrl) {
    return null;
  }

  @Override
  public KeyInfo getKeyDefinitionForTarget(URL baseUrl, URL target) {
    // The target lookup and the key-name lookup always miss, for any base URL and argument.
    return null;
  }

  @Override
  public KeyInfo getKeyDefinitionForKeyName(URL baseUrl, String keyName) {
    return null;
  }

  @Override
  public LinkedHashMap<URL, URL> getCopyToMapping(URL baseUrl) {
    return null;
  }

  @Override
  public LinkedHashSet<EnumerationDefInfo> getEnumerationDefs(URL baseUrl) {
    return null;
  }

  @Override
  public LinkedHashMap<URL, List<Stack<Set<String>>>> getURLKeyScopeContexts(URL baseUrl) {
    return null;
  }

  @Override
  public URL getResourceUrl() {
    return null;
  }

  @Override
  public DocumentTypePO getDocumentType() {
    return null;
  }

  @Override
  public URL getBaseUrl() {
    return null;
  }

  /**
   * Listeners are not stored, so no KeyChangeListener added here is ever notified. Removing one,
   * even one never added, is equally a no-op.
   */
  @Override
  public void addKeyListener(KeyChangeListener toAdd) {}

  @Override
  public void removeKeyListener(KeyChangeListener toRemove) {}

  /**
   * Inserts nothing into the controller and throws nothing, although AuthorOperationException is
   * declared; the topicRefTask is never run.
   */
  @Override
  public void insertReference(boolean isKeyref, ReferenceTarget targetEntity, 
      Object objectToReferTo, boolean isFullFile, 
      ConrefAttributes conrefAttributes, URL currentAttrURL,
      boolean docBaseURLToFile, String elemName, TopicRefTask topicRefTask,
      CCManager ctxCCManager, AuthorDocumentController controller) throws AuthorOperationException {
    
  }

  /**
   * Like insertion, the update leaves the referring object and document untouched.
   */
  @Override
  public void updateReference(ReferenceTarget targetEntity, 
      Object objToUpdateReferTo, 
      ConrefAttributes conrefAttributes, TopicRefTask topicRefTask, 
      CCManager ctxCCManager, AuthorDocumentController controller) throws AuthorOperationException {
  }

  /**
   * The proposal handler receives no key proposals, so the completion list it builds gets nothing
   * from this manager.
   */
  @Override
  public void collectKeyProposals(XmlContentCompletionHandler proposalHandler,
      AuthorDocumentControllerImpl controllerImpl, int offset,
      Object itemData, boolean isKeyRef, boolean isFullFile, TopicRefTask topicRefTask,
      IKeyInfoFilter filter, boolean adjustCaretOffset) throws AuthorOperationException {
  }
  
  @Override
  public TopicProposal findTopicElements(List<AuthorElement> elements,
      boolean isKeyRef, Object object) {
    return null;
  }

  @Override
  public TopicKeyData findTopicTarget(URL baseURL, Object object) {
    return null;
  }

  /**
   * Dialog open and close callbacks ignore their arguments; the chosen result URL is discarded.
   */
  @Override
  public void onDialogOpen(AuthorAccess authorAccess) {
    
  }

  @Override
  public void onDialogClose(AuthorAccess authorAccess, String resultURL) {
    
  }

  @Override
  public boolean isLinkCreationAllowed() {
    // False tells callers that no link may be created through this manager.
    return false;
  }

  @Override
  public String getSelectedTargetName() {
    return null;
  }

  @Override
  public URL getLinkTargetUrl(AuthorAccess authorAccess,
      String selectedFileURL) {
    return null;
  }

  /**
   * Returns null instead of throwing, although a checked Exception is declared, so callers see an
   * unresolved path rather than an error.
   */
  @Override
  public String resolveTargetPath(String base, String location)
      throws Exception {
    return null;
  }

  /**
   * Image and media lookups both return null, meaning no info is available for the item.
   */
  @Override
  public ImageInfo getImageInfo(AuthorAccess authorAccess, Object itemData)
      throws AuthorOperationException {
    return null;
  }

  /**
   * Topic and link proposal collection add nothing to the handler and never call the visitor.
   */
  @Override
  public void collectTopicProposals(URL baseURL,
      XmlContentCompletionHandler proposalHandler, AuthorDocumentControllerImpl controller,
      AuthorElement[] elements, TopicRefsVisitor topicRefVisitor,
      Object itemData, boolean adjustCaretOffsetOnTopicProposals) {
  }

  @Override
  public void collectLinkProposals(URL sourceURL,
      XmlContentCompletionHandler proposalHandler, AuthorDocumentControllerImpl controller,
      int topicRefType, Object itemData, String elementNS, TopicRefsVisitor topicRefVisitor,
      String xmlnsRef, boolean canKeyRefBePossible) {
  }

  @Override
  public void applyTopicChoice(Object itemData, URL baseURL,
      boolean adjustCaretOffsetOnTopicProposals, CCManager ctxCCManager,
      AuthorDocumentController controller, TopicRefTask topicRefTask) {
  }

  @Override
  public void insertTopicReference(
      XmlContentCompletionHandler proposalHandler, AuthorDocumentControllerImpl controllerImpl, int offset, Object itemData,
      TopicRefsVisitor topicRefVisitor, DITATopicInsertionPosition position) {
  }

  @Override
  public String getKeyScopeName() {
    return null;
  }

  @Override
  public void setKeyResolver(KeyScopeProvider keyResolver) {  
  }

  @Override
  public KeyScopeProvider getKeyResolver() {
    return null;
  }

  @Override
  public boolean isKeyResolutionEnabled() {
    // Reports key resolution as disabled, matching the null resolver above.
    return false;
  }

  @Override
  public MediaInfo getMediaInfo(AuthorAccess authorAccess, Object itemData)
      throws AuthorOperationException {
    return null;
  }

  /**
   * Null rather than an empty set of key target URLs.
   */
  @Override
  public Set<URL> getKeyTargetUrls() {
    return null;
  }

  @Override
  public void onEditorFocus(AuthorAccess authorAccess) {
  }

  /**
   * Focus and selection events are ignored whatever the key scope and selection state.
   */
  @Override
  public void onSelectionChanged(AuthorAccess authorAccess,
      boolean isInsideKeyScopeEmpty, boolean isKeyRefInSelection) {
  }
    
}
