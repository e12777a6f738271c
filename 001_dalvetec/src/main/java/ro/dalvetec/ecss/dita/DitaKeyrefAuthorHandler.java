/*
 * Sends each reference and key-reference insertion request from the author editor to a singleton
 * inserter or creator, choosing which one from the boolean flags it receives, and passes itself
 * along so those helpers can call back into it. Most methods only delegate. The ones with their
 * own logic resolve key targets, choose condition filters for reusable topics, collect nodes for
 * the nearest-topicref action, and show the key-not-found and reusable-component dialogs. The
 * constructor installs the keyref resolver. The mapManager and internalMapManager fields used
 * throughout come from the base class, which receives both managers in that constructor.
 */
package ro.dalvetec.ecss.dita;

import java.awt.Dimension;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.CCManager;
import ro.dalvetec.ecss.component.AuthorComponent;
import ro.dalvetec.ecss.component.AuthorContentComponent;
import ro.dalvetec.ecss.component.ui.context.AuthorCCOwner;
import ro.dalvetec.ecss.conditions.ConditionAttributesManager;
import ro.dalvetec.ecss.conditions.ConditionsDocumentListener;
import ro.dalvetec.ecss.contentcompletion.AuthorContentCompletion;
import ro.dalvetec.ecss.dita.mapeditor.DitaMapHandlerBase;
import ro.dalvetec.ecss.dita.mapeditor.MapEditorManager;
import ro.dalvetec.ecss.dita.mapeditor.RootMapChooser;
import ro.dalvetec.ecss.dita.mapeditor.actions.KeyTargetResolver;
import ro.dalvetec.ecss.dita.mapeditor.actions.NodeFilter;
import ro.dalvetec.ecss.dita.mapeditor.actions.NodeProvider;
import ro.dalvetec.ecss.dita.mapeditor.actions.topicref.NearestTopicrefAction;
import ro.dalvetec.ecss.dita.reference.DirectReferenceInserter;
import ro.dalvetec.ecss.dita.reference.KeyReferenceInserter;
import ro.dalvetec.ecss.dita.reference.KeyTarget;
import ro.dalvetec.ecss.dita.reference.KeyTargetReferenceInserter;
import ro.dalvetec.ecss.dita.reference.ReferenceContentType;
import ro.dalvetec.ecss.dita.reference.ReferenceToTopicCreator;
import ro.dalvetec.ecss.dita.reference.TopicLinkCreator;
import ro.dalvetec.ecss.dita.reference.TopicReferenceInserter;
import ro.dalvetec.ecss.dita.reference.insertion.KeyrefTargetsInserter;
import ro.dalvetec.ecss.dita.reference.insertion.ReusableTopicInserter;
import ro.dalvetec.ecss.dita.reference.insertion.TopicAtPositionInserter;
import ro.dalvetec.ecss.dita.reference.keyref.DefaultKeyrefInserter;
import ro.dalvetec.ecss.dita.reference.keyref.KeyrefResolver;
import ro.dalvetec.ecss.dita.reference.keyref.KeysOnlyKeyrefInserter;
import ro.dalvetec.ecss.dita.reference.keyref.NamespacedKeyrefInserter;
import ro.dalvetec.ecss.dita.topic.TopicContentSearch;
import ro.dalvetec.ecss.dita.topic.info.TopicInfo;
import ro.dalvetec.ecss.dita.topic.info.TopicInfoProvider;
import ro.dalvetec.ecss.dita.topic.info.TopicSelection;
import ro.dalvetec.ecss.dita.topic.info.TopicSelectionFactory;
import ro.dalvetec.ecss.dita.topic.ref.TopicRefFilter;
import ro.dalvetec.ecss.dita.topic.ref.TopicRefScope;
import ro.dalvetec.ecss.dom.AuthorNodeImpl;
import ro.dalvetec.ecss.extensions.AuthorAccessImpl;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.text.TextPosition;
import ro.dalvetec.exml.SAIDEAccess;
import ro.dalvetec.exml.controllers.search.findresource.FindResourceListModel;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.options.OpenFindResourceIndexingOptions;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.project.Project;
import ro.dalvetec.exml.project.WorkspaceController;
import ro.dalvetec.exml.project.resourcecache.index.ResourceIndex;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.net.protocol.util.ProtocolFilter;
import ro.dalvetec.textsearch.SearchOptions;
import ro.dalvetec.ui.application.Borders;
import ro.dalvetec.ui.application.MessageDialogs;
import ro.dalvetec.ui.application.MessageLabel;
import ro.dalvetec.ui.UIUtil;

/**
 * Handler for reference insertion.
 */
public class DitaKeyrefAuthorHandler extends DitaMapHandlerBase implements DitaReferenceSupport {

  /**
   * Maximum search hits.
   */
  private static final int MAX_SEARCH_HITS = 20000;

  /**
   * Logger
   */
  private static final Logger LOG = LoggerFactory.getLogger(DitaKeyrefAuthorHandler.class.getName());

  /**
   * Translation messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * Constructor.
   * 
   * @param ditaMapManager DITA Map manager
   * @param ditaMapEditorManager DITA Map editor manager
   */
  public DitaKeyrefAuthorHandler(MapEditorManager ditaMapManager, DitaMapEditorManager ditaMapEditorManager) {
    // The base class keeps both managers; later methods read them back as mapManager and
    // internalMapManager.
    super(ditaMapManager, ditaMapEditorManager);

    // Set the key reference resolver.
    setKeyrefResolver(KeyrefResolver.getInstance());
  }

  @Override
  public void insertReference(boolean findRelative,
      ReferenceContentType type, Object buf,
      boolean mapContext, KeyTarget keyr,
      URL baseURL, boolean searchInMap,
      String ruleLabel, TopicRefScope keyScope,
      CCManager cp,
      AuthorDocumentController controller)
      throws AuthorOperationException {
    // Three routes: in a map with no key target, use direct insertion; in a map with a key target,
    // use key insertion; outside a map, use the topic inserter. The first two differ only in the
    // inserter and the boolean passed as sixth argument, false and true.
    if(mapContext) {
      if ( keyr == null ) {
        // Not in the key space.
        DirectReferenceInserter md = DirectReferenceInserter.getInstance();
        // keyr is always null on this branch, so the inserter receives no key target.
        md.insertReference(this, type, keyr, baseURL, searchInMap, false,
            keyScope, cp, controller);
      } else {
        KeyReferenceInserter md = KeyReferenceInserter.getInstance();
        md.insertReference(this, type, keyr, baseURL, searchInMap, true,
            keyScope, cp, controller);
      }
    } else {
      TopicReferenceInserter inr = TopicReferenceInserter.getInstance();
      // findRelative is used only on this non-map route, and here the key target is always passed
      // as null.
      inr.insertReference(findRelative, this, type, null, baseURL, searchInMap, keyScope, cp, controller);
    }
  }

  @Override
  public void insertKeyrefTargets(URL imageLoc,
      AuthorContentCompletion cc,
      TextPosition start,
      int end,
      Object type,
      String prefix,
      TopicRefFilter targetFilter,
      String posterURL,
      boolean insertKeyrefsOnly) {
    // The helper takes the same values in a different order, with type moved after posterURL, so
    // check the order when changing either signature.
    KeyrefTargetsInserter.getInstance().insertKeyrefTargets(imageLoc, cc, start, end, prefix, targetFilter, posterURL, type, insertKeyrefsOnly);
  }

  @Override
  public void insertKeyrefs(AuthorContentCompletion cc, TextPosition start,
      int end,
      Object cType,
      boolean keysOnly,
      boolean prefixSelected,
      TopicRefScope targetFilter,
      IKeyInfoFilter mapFilter,
      boolean useKeyNamespaces) throws AuthorOperationException {
    // keysOnly takes precedence over useKeyNamespaces, and the keys-only inserter always gets a
    // null map filter. A MalformedURLException is logged and swallowed, so the caller sees a
    // normal return, while AuthorOperationException still propagates.
    try {
      if (keysOnly) {
        KeysOnlyKeyrefInserter htm = KeysOnlyKeyrefInserter.getInstance();
        htm.insertKeyrefs(this, cc, start, mapManager, end, cType, 
            keysOnly, prefixSelected, targetFilter, null);
      } else if(useKeyNamespaces) {
        NamespacedKeyrefInserter htm = NamespacedKeyrefInserter.getInstance();
        htm.insertKeyrefs(this, cc, start, mapManager, end, cType, 
            keysOnly, prefixSelected, targetFilter, mapFilter);
      } else {
        DefaultKeyrefInserter htm = DefaultKeyrefInserter.getInstance();
        htm.insertKeyrefs(this, cc, start, mapManager, end, cType, 
            keysOnly, prefixSelected, targetFilter, mapFilter);
      }
    } catch(MalformedURLException e) {
      LOG.error(e.getMessage(), e);
    }
  }

  @Override
  public TopicSelection createTopicSelection(List<AuthorElement> selectedElems,
      boolean isImage,
      Object customOptions) {
    return TopicSelectionFactory.getInstance().createSelection(selectedElems, isImage);
  }

  @Override
  public TopicInfo getTopicInfoForUrl(URL url, 
      Object customOptions) {
    return TopicInfoProvider.getInstance().getTopicInfo(url);
  }
  
  @Override
  public void showTopicrefActions(AuthorAccess authorAccess) {
    // Elements included in finding the nearest topicref and reset ids action
    AuthorComponent selectionModel = ((AuthorAccessImpl)authorAccess).getAuthorComponent();
    // Everything inside the try, including a BadLocationException from the caret lookup, is logged
    // and swallowed, so a failure just means the action does not run. The cast above sits outside
    // this try.
    try {
      // Find the selected node.
      AuthorNodeImpl selectedNode = selectionModel.getFullySelectedNode();
      // Without a fully selected node, the node under the caret is used instead. For example, a
      // caret inside a paragraph gives that paragraph or one of its descendants.
      if (selectedNode == null) {
        // Could not get the node from selection. Inspect the one at caretOffset.
        selectedNode = selectionModel.getController().getNodeImplAtOffset(selectionModel.getCaretOffset());
      }
      // The list always starts with the selected node. Ancestors are appended only for elements
      // whose class attribute exists and lacks " map/topicref ". For a class value "- map/topicref
      // mapgroup/keydef " nothing is added. An element with no class attribute also gets no
      // ancestors.
      List<AuthorNode> elementsToReset = new ArrayList<AuthorNode>();
      elementsToReset.add(selectedNode);
      if (selectedNode instanceof AuthorElement) {
        AuthorElement element = (AuthorElement) selectedNode;
        // Parents are added only for elements that are not topicrefs.
        if (element.getAttribute("class") != null
            && !element.getAttribute("class").getValue().contains(" map/topicref ")) {
          addParentNodesWithId((AuthorNode)selectedNode, elementsToReset);
        }
      }

      // The node array is the set to reset, and selectedNode is passed separately as the starting
      // point.
      new NearestTopicrefAction(false).execute(elementsToReset.toArray(new AuthorNode[0]), selectedNode, null);

    } catch (Exception e) {
      LOG.error(e.getMessage(), e);
    }
  }

  /**
   * Adds parent nodes with ids.
   * 
   * @param startNode The start node.
   * @param elementsToReset Elements to reset.
   */
  private void addParentNodesWithId(AuthorNode startNode, List<AuthorNode> elementsToReset) {
    // Walks upward from the direct parent and stops at the first ancestor that is not an
    // AuthorElement. Ancestors are added nearest first, and an absent or empty id skips that
    // ancestor without ending the walk.
    AuthorNode currentParent = (AuthorNode)startNode.getParent();
    while (currentParent instanceof AuthorElement) {
      AttrValue idAttr = ((AuthorElement)currentParent).getAttribute("id");
      if (idAttr != null && !idAttr.getValue().isEmpty()) {
        elementsToReset.add(currentParent);
      }
      currentParent = (AuthorNode)currentParent.getParent();
    }
  }

  @Override
  public void showKeyNotFoundDialog(AuthorAccess authorAccess, String keyName) {
    // Exactly one explanation is appended after the key name. If a root map URL is known, its path
    // is shown. Otherwise, if the root map was set externally, its origin is shown. Otherwise the
    // message says keys are not gathered from any map.
    StringBuilder message = new StringBuilder(MessageFormat.format(messages.getString("Key_not_found"), keyName));
    if(getRootMapURL() != null) {
      // Add the message with key gathering method.
      message.append(" ").append(MessageFormat.format(messages.getString("Keys_gathered_from_ditamap"), getRootMapPath()));
    } else if(isRootMapSetExternally()) {
      message.append(" ").append(MessageFormat.format(messages.getString("Root_map_set_by"), getRootMapOrigin()));
    } else {
      // Keys are not gathered from any DITA map.
      message.append(" ").append(messages.getString("Keys_not_gathered_no_ditamap"));
    }
    
    // The option order matters: index 0 is "Change root map", which the choice check below relies
    // on, and it is also the default option.
    String[] options = new String[] {messages.getString("Change_root_map"), messages.getString("Close")};
    MessageLabel label = UIUtil.createMessageLabel(message.toString());
    label.setBorder(Borders.createEmptyBorder(0, 0, 12, 0));
    // Set a maximum width of 400px. The dialog rows will be automatically computed.
    label.setPreferredSize(new Dimension(400, UIUtil.computePreferredHeight(label, 400, 1000)));
    int choice =
        MessageDialogs.showOptionDialog(label,
            messages.getString("Key_not_resolved"),
            0,
            0, options,
            options[0]);
    
    if (choice == 0) {
      // The key space is reloaded only when the chooser returns true. Cancelling or any other
      // dialog answer leaves the keys untouched.
      if (RootMapChooser.getInstance().chooseRootMap(mapManager)) {
        KeySpaceReloader.reload(authorAccess, false);
      }
    }
  }
  
  @Override
  public URL resolveKeyTarget(AuthorAccess authorAccess, String href) {
    // The resolver gets the editor location, a provider that looks up the node at the current
    // caret only when asked, a filter that accepts nodes whose XML base URL passes the protocol
    // check, and both map managers. An invalid caret offset is logged, and the provider then
    // returns null.
    URL resolvedURL = KeyTargetResolver.resolve(authorAccess.getEditorAccess().getEditorLocation(), new NodeProvider() {
      
      @Override
      public AuthorNode getNode() {
        AuthorDocumentController authorDocumentController = authorAccess.getDocumentController();
        try {
          return authorDocumentController.getNodeAtOffset(authorAccess.getEditorAccess().getCaretOffset());
        } catch (BadLocationException e) {
          LOG.error(e.getMessage(), e);
          return null;
        }
      }
    }, new NodeFilter() {
      
      @Override
      public boolean accept(AuthorNode node) {
        String baseUri = node.getXMLBaseURL();
        return ProtocolFilter.isAccepted(baseUri);
      }
    }, mapManager, internalMapManager, href);
    
    return resolvedURL;
  }
  
  @Override
  public String getKeyDefinition(String keyName, String hrefValue) throws Exception {
  	return null;
  }
  
  @Override
  public ImageInfo getImageInfo(AuthorAccess authorAccess, Object customOptions) throws AuthorOperationException {
    return ImageInfoProvider.getInstance().getImageInfo(authorAccess, customOptions);
  }

  @Override
  public void insertKeyrefTarget(ReferenceContentType cType,
      Object buf,
      KeyTarget target,
      TopicRefScope targetScope,
      CCManager ce,
      AuthorDocumentController controller)
      throws AuthorOperationException {
    // Delegates directly. buf is not forwarded, and this handler is passed as the first argument.
    KeyTargetReferenceInserter inserter = KeyTargetReferenceInserter.getInstance();
    inserter.insertReference(this, cType, target, targetScope, ce, controller);
    
  }
  
  @Override
  public void insertReusableTopic(URL reusableResourceURL, 
      AuthorContentCompletion cc, 
      TextPosition start, 
      AuthorElement[] parentCandidates, 
      TopicRefFilter targetFilter, 
      Object customOptions, 
      boolean forContentReference) {
    
    // Try to determine conditions from editors.
    // First search in the current focused editor
    ConditionAttributesManager condAttrsManager = null;
    ConditionsDocumentListener ditavalProvider = null;
    
    // Conditions are taken from an editor only when that editor's location equals
    // reusableResourceURL. The current map editor is checked first, then the internal map editor.
    // A null URL never matches, so both values stay null and are passed on as null.
    if(mapManager != null && mapManager.getCurrentEditor() != null) {
      URL ditamapURL = mapManager.getCurrentEditor().getEditorLocation();
      if(reusableResourceURL != null && reusableResourceURL.equals(ditamapURL)) {
        // Take the active filter from ditamap editor.
        condAttrsManager = mapManager.getCurrentConditionAttributesManager();
        ditavalProvider = mapManager.getCurrentDitavalStyleProvider();
      }
    }
    
    // The fallback runs whenever the manager is still null, including when the first editor
    // matched but returned no manager. In that case the internal editor's values replace the
    // ditaval provider set above.
    if(condAttrsManager == null) {
      // The target topic was not the active editor.
      // We search in the internal DITAMAP
      if(internalMapManager != null && internalMapManager.getCurrentEditor() != null) {
        URL ditamapURL = internalMapManager.getCurrentEditor().getEditorLocation();
        if(reusableResourceURL != null && reusableResourceURL.equals(ditamapURL)) {
          condAttrsManager = internalMapManager.getCurrentConditionAttributesManager();
          ditavalProvider = internalMapManager.getCurrentDitavalStyleProvider();
        }
      }
    }

    ReusableTopicInserter inserter = ReusableTopicInserter.getInstance();
    inserter.insertReusableTopic(reusableResourceURL, cc, start,
        parentCandidates, targetFilter, customOptions,
        condAttrsManager, ditavalProvider,
        forContentReference);
  }

  @Override
  public void createReferenceToTopic(Object buf, 
      URL openFileLocation, 
      boolean forReference, 
      CCManager lcc, 
      AuthorDocumentController controller, 
      TopicRefScope targeFilter) {
    // forReference picks the creator, a topic reference versus a topic link, and is also forwarded
    // unchanged. Each creator therefore always receives the same constant, true for the reference
    // creator and false for the link creator.
    if(forReference) {
      ReferenceToTopicCreator creator = ReferenceToTopicCreator.getInstance();
      creator.createReference(openFileLocation, forReference, lcc, controller, targeFilter);
    } else {
      TopicLinkCreator creator = TopicLinkCreator.getInstance();
      creator.createReference(openFileLocation, forReference, lcc, controller, targeFilter);
    }
  }

  @Override
  public void insertTopicAtPosition(AuthorContentCompletion cc,
      TextPosition start, int end,
      Object buf,
      TopicRefFilter targetFilter,
      DITATopicInsertionPosition position) {
    TopicAtPositionInserter inserter = TopicAtPositionInserter.getInstance();
    inserter.insertTopic(cc, start, end, targetFilter, position);
  }
  
  @Override
  public MediaInfo getMediaInfo(AuthorAccess authorAccess, Object customOptions) throws AuthorOperationException {
    return MediaInfoProvider.getInstance().getMediaInfo(authorAccess, customOptions);
  }
  
  @Override
  public void searchInContent(AuthorAccess authorAccess) {
    // Content search is on by default and is turned off only when stored indexing options exist
    // and say so. When it is off, only an explanatory message is shown.
    boolean searchInContent = true;
    OpenFindResourceIndexingOptions indexingOptions = 
        (OpenFindResourceIndexingOptions) Options.getInstance().getObjectProperty("open.find.resource.indexing.options");
    if (indexingOptions != null) {
      searchInContent = indexingOptions.isSearchInContent();
    }
    if (searchInContent) {
      TopicContentSearch.search(
          authorAccess.getDocumentController(),
          authorAccess.getEditorAccess().getEditorLocation());
    } else {
      MessageDialogs.showMessage(
          messages.getString("search_in_content_must_be_selected"));
    }
  }
  
  @Override
  public void showReusableComponents(final AuthorAccess authorAccess, boolean forReferenceInsertion, boolean forTopicInsertion) {
    // If neither flag is set, nothing happens. Topic insertion takes precedence and opens the
    // searched reusable-component list. A request for reference insertion alone shows only the key
    // drop-down, built with a null component list.
    if (forReferenceInsertion || forTopicInsertion) {
      if (forTopicInsertion) {
        showReusableComponentsDialog(authorAccess, forReferenceInsertion);
      } else {
        // Show the drop down only because we have to show keyrefs.
        UIUtil.invokeOnEDT(new Runnable() {
              @Override
              public void run() {
                AuthorContentComponent cc = (AuthorContentComponent)((AuthorAccessImpl)authorAccess).getAuthorComponent();
                ReusableComponentCompletionProcessor completionProcessor =
                    new ReusableComponentCompletionProcessor(authorAccess.getEditorAccess().getParentEditor(), (AuthorCCOwner) cc.getHost(), null, ReusableKeysCriteria.create());
                completionProcessor.show();
              }
            });
      }
    }
  }
  
  /**
   * Shows reusable components dialog.
   * 
   * @param authorAccess Author access.
   * @param forReferenceInsertion <code>true</code> if insertion is triggered from a reference.
   */
  private static void showReusableComponentsDialog(final AuthorAccess authorAccess, final boolean forReferenceInsertion) {
    // Returns silently if there is no workspace controller or no current project, since the
    // reusable-component search needs the project's resource index.
    SAIDEAccess sdaa = (SAIDEAccess) ApplicationContext.getInstance();
    WorkspaceController wc = sdaa.getWorkspaceController();
    if (wc == null) {
      return;
    }
    Project project = wc.getCurrentProject();
    if (project == null) {
      return;
    }
    final ResourceIndex resourceCache = project.getResourceIndex();
    
    // Overriding invokeOnUIThread makes the model run its UI updates on the event dispatch thread.
    FindResourceListModel robj = 
        new FindResourceListModel(new String[0], resourceCache) {
            @Override
            protected void invokeOnUIThread(Runnable task) {
              UIUtil.invokeOnEDT(task);
            }
      };
      
    // An empty query limited to the reusable-components scope, capped at MAX_SEARCH_HITS. The
    // final Runnable builds the processor over the same model on the event dispatch thread. Key
    // criteria are added only when forReferenceInsertion is true, so the drop-down lists
    // components and, if requested, keys.
    robj.search("", 
        new SearchOptions.Builder()
            .withSearchScope(SearchOptions.SearchScope.IN_REUSABLE_COMPONENTS)
            .withMaximumHitsNumber(MAX_SEARCH_HITS).build(),
        true, null, new Runnable() {
          @Override
          public void run() {
            UIUtil.invokeOnEDT(new Runnable() {
              @Override
              public void run() {
                AuthorContentComponent cc = (AuthorContentComponent)((AuthorAccessImpl)authorAccess).getAuthorComponent();
                // Search only into reusable components ...
                ReusableComponentCompletionProcessor completionProcessor =
                    new ReusableComponentCompletionProcessor(
                        authorAccess.getEditorAccess().getParentEditor(), (AuthorCCOwner) cc.getHost(), robj, 
                        forReferenceInsertion ? ReusableKeysCriteria.create() : null);
                completionProcessor.show();
              }
            });
          }
        });
  }
}
