/*
 * Fills a content-completion drop-down with reusable components from a search result model and
 * with DITA keys, and replaces the normal element suggestions with an empty list. The constructor
 * decides the sources: a null component model means keys only, and null key criteria means
 * components only. Each item wraps an action that calls ReusableContentInserter with the stored
 * editor. Key items come before component items, and each kind has its own type order.
 */
package ro.dalvetec.ecss.dita;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.apache.lucene.document.Document;

import ro.dalvetec.ecss.component.AuthorComponent;
import ro.dalvetec.ecss.component.AuthorContentComponent;
import ro.dalvetec.ecss.component.ui.context.AuthorCCOwner;
import ro.dalvetec.ecss.component.ui.context.ContentCompletionProcessor;
import ro.dalvetec.ecss.contentcompletion.ccitems.ActionCompletionItem;
import ro.dalvetec.ecss.contentcompletion.ccitems.CompletionItem;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfoCollector;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfoCriteria;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfoUtil;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.CandidateElement;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.editor.IAuthorExtensionAction;
import ro.dalvetec.exml.controllers.search.findresource.FindResourceListModel;
import ro.dalvetec.exml.editor.pagetext.ReusableContentInserter;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Completion processor that lists all the reusable components.
 * 
 */
public class ReusableComponentCompletionProcessor extends ContentCompletionProcessor {
  /**
   * Messages.
   */
  private static final Translator MESSAGES = I18nSupport.getTranslator();
  
  /**
   * The current editor.
   */
  private WSEditor editor;
  /**
   * The list that hosts the reusable components.
   */
  private FindResourceListModel reusableComponents;
  /**
   * Reusable scope for keys.
   */
  private KeyInfoCriteria keyScope;
  
  /**
   * Constructor.
   * 
   * @param editor The editor.
   * @param cco The document content component owner.
   * @param reusableComponents The list of reusable components.
   * @param topicRefCriteria KeyScope
   */
  public ReusableComponentCompletionProcessor(WSEditor editor, AuthorCCOwner cco, 
      FindResourceListModel reusableComponents,
      KeyInfoCriteria topicRefCriteria) {
    // Both reusableComponents and topicRefCriteria may be null, and addItems checks each one to
    // decide what to list.
    super(cco);
    this.editor = editor;
    this.reusableComponents = reusableComponents;
    this.keyScope = topicRefCriteria;
  }
  
  /**
   * Show the drop down.
   */
  public void show() {
    super.showCompletionWindow(null, null, 0, false, null);
  }
  
  @Override
  protected List<CompletionItem> createCompletionItems(CandidateElement[] prefixedCandidates,
      int prefixState, 
      boolean useLocalName,
      AuthorComponent completionsPopupViewTableModel, int currentPrefixPos,
      int currentLocalNamePos, boolean isPrefixAllowed,
      boolean usePrefixedNames) throws BadLocationException {
    // Returning an empty list suppresses the usual element proposals, so only the entries from
    // addItems appear.
    return new ArrayList<CompletionItem>();
  }
  
  @Override
  protected boolean isPrefixAllowed() {
    return false;
  }

  @Override
  protected void addItems(int insertionOffset, AuthorContentComponent cc, List items) {
    // Keys are added first. The "no keys" message is requested only when there is no component
    // model. The "no components" message appears only when there are no key criteria and the model
    // is empty. With both sources present and both empty, no message is shown.
    if (keyScope != null) {
      // Append key refes.
      addKeyrefs(cc, items, reusableComponents == null);
    }
    
    if (reusableComponents != null) {
      // Add reusable components
      if (keyScope == null && reusableComponents.getSize() == 0) {
        ApplicationContext.getInstance().showInfoMessage(MESSAGES.getString("No_dita_reusable_components_found_message"));
      } else {
        addReusableComponents(items);
      }
    }
  }
  
  /**
   * Add reusable components to the drop down.
   * 
   * @param items
   */
  private void addReusableComponents(List items) {
    final int size = reusableComponents.getSize();
    for (int i = 0; i < size; i++) {
      // Each model entry is cast to a Lucene Document, and its name, path and description are read
      // from the reusable fields.
      final Document document = (Document) reusableComponents.getElementAt(i);
      final String name = document.get("__reusable_name__");
      final String reusablePath = document.get("__reusable_path__");
      final String description = document.get("__reusable_description__");
      
      // Get the path relative to the reusable storage
      String relativePath = reusablePath;
      // The label drops everything up to and including the first '/'. For example,
      // "shared/notes/warning.dita" gives "notes/warning.dita", and a name "Warning" yields the
      // label "Warning [notes/warning.dita]". A path without '/' is used whole.
      int indexOfDelimiter = reusablePath.indexOf('/');
      if (indexOfDelimiter != -1) {
        relativePath = reusablePath.substring(indexOfDelimiter + 1);
      }
      String actionName = name + " [" + relativePath + "]";
      final String actionNameFinal = actionName;
      // Both performAction variants insert the stored document. getValue answers only the
      // "description" and "action_name" keys and returns null for anything else.
      IAuthorExtensionAction action = new IAuthorExtensionAction() {
        @Override
        public void performAction(int invocationType) {
          performAction();
        }
        
        @Override
        public void performAction() {
          // Insert link
          ReusableContentInserter.insertReusableComponent(document, editor, true, true);
        }
        
        @Override
        public Object getValue(String key) {
          if ("description".equals(key)) {
            return description;
          } else if ("action_name".equals(key)) {
            return actionNameFinal;
          }
          return null;
        }
      };

      // Component items use type order 10 and key items 35, with the same importance of 2, so the
      // two kinds keep separate groups.
      ActionCompletionItem completionItem = new ActionCompletionItem(action, actionName) {
        // Imporantce.
        @Override
        public int getImportance() {
          return 2;
        }
        // type order.
        @Override
        public int getTypeOrder() {
          return 10;
        }
      };
      
      items.add(completionItem);
    }
  }
  
  /**
   * Add keyrefs to the list.
   * 
   * @param cc The content component.
   * @param items The list of items.
   * @param errorIfNothingFound <code>true</code> to show error if no content was found.
   */
  private void addKeyrefs(AuthorContentComponent cc, List items, boolean errorIfNothingFound) {
    Options options = Options.getInstance();
    // Reads the option that controls whether the closest relative key scopes are included in the
    // collected keys.
    boolean includeRelativeScopes = options.getBooleanProperty(
        "dita.reusable.keys.show.closest.relative.keyscope");
    
    AuthorDocumentController authorDocumentController = cc.getController();
    // Keys are collected with the stored criteria, the document's XML base URL and the key scopes
    // of the current document, then copied into a new list.
    List<KeyInfo> knownKeys = new ArrayList<KeyInfo>(KeyInfoCollector.collectKeys(
        this.keyScope, 
        null, 
        cc.getController().getDocumentNode().getXMLBaseURL(), KeyInfoCollector.getKeyScopes((AuthorDocumentImpl)authorDocumentController.getAuthorDocumentNode()), 
        false, 
        includeRelativeScopes));
    
    // The method returns early only when nothing was found and a message is wanted. Otherwise an
    // empty result just adds no items.
    if (knownKeys.isEmpty() && errorIfNothingFound) {
      ApplicationContext.getInstance().showInfoMessage(
          MESSAGES.getString("No_dita_keys_found_message"));
      
      return;
    }
    
    for (final KeyInfo keyInfo : knownKeys) {
      // A key is skipped only if it has an href, has attributes, and its processing-role is
      // "resource-only". A resource-only key without an href is still listed.
      if (keyInfo.getHrefValue() != null  && keyInfo.getAttributes() != null) {
        String processingRoleValue = (String) keyInfo.getAttributes().get("processing-role");
        if ("resource-only".equals(processingRoleValue)) {
          // Skip resource-only keys that have a target.
          continue;
        }
      }
      
      IAuthorExtensionAction action = new IAuthorExtensionAction() {
        @Override
        public void performAction(int invocationType) {
          performAction();
        }
        
        @Override
        public void performAction() {
          // Insert key ref.
          DITAImposedReferenceType contentType = DITAImposedReferenceType.VARIABLE; 
          if(KeyInfoUtil.isImageKey(keyInfo)) {
            contentType = DITAImposedReferenceType.FIGURE;
          } else if(keyInfo.getHrefValue() != null) {
            contentType = DITAImposedReferenceType.XREF;
          }
          ReusableContentInserter.insertKeyReference(keyInfo, editor, contentType);
        }
        
        @Override
        public Object getValue(String key) {
          if ("description".equals(key)) {
            return keyInfo.getDescription();
          } else if ("action_name".equals(key)) {
            return keyInfo.getKeyName();
          }
          return null;
        }
      };

      // The key name is both the item label and the action name returned by getValue.
      ActionCompletionItem completionItem = new ActionCompletionItem(action, keyInfo.getKeyName()) {
        // Imporantce.
        @Override
        public int getImportance() {
          return 2;
        }
        
        // type order.
        @Override
        public int getTypeOrder() {
          return 35;
        }
      };
      
      items.add(completionItem);
    }
  }
}
