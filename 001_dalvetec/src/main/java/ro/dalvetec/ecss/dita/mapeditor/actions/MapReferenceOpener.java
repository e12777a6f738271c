package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.TransferInterruptedException;
import ro.dalvetec.basic.util.BasicTextUtil;
import ro.dalvetec.basic.util.URLInfo;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.dita.DitaElementUtil;
import ro.dalvetec.ecss.dita.DitaUrlUtil;
import ro.dalvetec.ecss.dita.HrefInfo;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfoUtil;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.dita.mapeditor.MapEditorManager;
import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.UrlAccessController;
import ro.dalvetec.exml.controllers.EditorController;
import ro.dalvetec.exml.controllers.ErrorDialogs;
import ro.dalvetec.exml.editor.Anchor;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorHandle;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.db.markdown.MarkdownFormats;
import ro.dalvetec.exml.editor.outline.remote.RemoteMapOpener;
import ro.dalvetec.exml.editor.pagetext.pairing.EditorFileOpener;
import ro.dalvetec.exml.editor.xmleditor.pageauthor.AnchorOffsetUtil;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.ErrorDisplay;

/**
 * The class that opens an editor for the selected map resource.
 */
public class MapReferenceOpener {
  /**
   * Shared translator used for confirmation dialogs and messages; subclasses in this package also
   * reach it as an inherited field.
   */
  protected static final Translator translator = I18nSupport.getTranslator();
  
  /**
   * Logger for this class.
   */
  private static final Logger logger = LoggerFactory.getLogger(MapReferenceOpener.class.getName());
  
  /**
   * Opens the references selected in the map tree.
   * 
   * @param activeEditor The active editor.
   * @param mapEditorManager The map editor manager.
   * @param mapEditor The map editor.
   * @param ditaMapEditorManager The ditamap editor manager.
   * @param openMap <code>true</code> to open the map itself instead of the selected references.
   * @param expandReferences <code>true</code> to open the map with expanded topic references.
   * @param openParentMap <code>true</code> to open the map that contains each selected node.
   */
  public static void openSelectedReferences(XmlEditor activeEditor, DitaActionContext mapEditorManager,
      MapEditorManager mapEditor, DitaMapEditorManager ditaMapEditorManager, boolean openMap, boolean expandReferences, 
      boolean openParentMap) {
    // When the map itself is requested, the selection is ignored and no anchor is passed, so the
    // caret is not moved.
    if (openMap) {
      openMap(activeEditor, ditaMapEditorManager, expandReferences, null);
    } else {
      // A null selection opens nothing.
      AuthorNode[] refsToOpen = mapEditorManager.getSelectedNodes(false);
      if (refsToOpen != null) {
        for (int k = 0; k < refsToOpen.length; k++) {
          // Each selected node is resolved first, and only resolved nodes of the element type are
          // opened; the rest are skipped without a message.
          AuthorNode refToOpen = HrefResolver.resolveMapNode(refsToOpen[k]);

          // Element node
          if (refToOpen.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
            if (openParentMap) {
              AuthorNode parent = refToOpen.getParent();
              // Climbs to the nearest ancestor whose resource kind is a DITA map. If no ancestor
              // qualifies, this node is skipped.
              while (parent != null
                  && DitaUrlUtil.ResourceKind.DITA_MAP_RESOURCE != DitaElementUtil.getResourceKind(parent)) {
                parent = parent.getParent();
              }
              if (parent != null) {
                openReference(activeEditor, mapEditorManager, mapEditor, ditaMapEditorManager, expandReferences, parent);
              }
            } else {
              openReference(activeEditor, mapEditorManager, mapEditor, ditaMapEditorManager, expandReferences, refToOpen);
            }
          }
        }
      }
    }
  }

  /**
   * @param activeEditor The active editor.
   * @param mapEditorManager The map editor manager.
   * @param mapEditor The map editor.
   * @param ditaMapEditorManager The ditamap editor manager.
   * @param expandReferences <code>true</code> to open the map with expanded topic references.
   * @param refToOpen The reference node that is being opened.
   */
  private static void openReference(XmlEditor activeEditor, DitaActionContext mapEditorManager,
      MapEditorManager mapEditor, DitaMapEditorManager ditaMapEditorManager, boolean expandReferences, AuthorNode refToOpen) {
    // The cast relies on callers passing only element-type nodes, as the type check in
    // openSelectedReferences ensures.
    final ElementNode elementRef = (ElementNode) refToOpen;
    
    if (elementRef.getParent() != null
        && elementRef.getParent().getType() == AuthorNode.NODE_TYPE_DOCUMENT) {
      // If the selected node is a transparent one then it will result into opening the file and placing
      // the caret inside it. The problem is that the file is already opened by the map so it is selected.
      // No need for another error message. 
      openMap(activeEditor, ditaMapEditorManager, expandReferences, null);
      return;
    }
    
    // Get DITA structure information    
    HrefInfo hrefInfo = getHrefInfo(elementRef);
    // Without href or key information, only a reltable is handled. Any other element falls through
    // and nothing is opened, because the block below also needs hrefInfo.
    if (hrefInfo == null) {
      // See if it's a reltable. In that case, open that table
      AttrValue classAttr = elementRef.getAttribute("class");
      // The surrounding spaces make this match a whole class token, not a prefix of a longer one.
      if (classAttr != null && classAttr.getValue().contains(" map/reltable ")) {
        AuthorNode parent = elementRef.getParent();
        
        URL hrefURL = null;
        try {
          // This URL only confirms that the owner document's system ID parses. The editor opened
          // is always the active map editor's, not this URL.
          hrefURL = new URL(parent.getOwnerDocument().getSystemID());
        } catch (MalformedURLException e1) {
          logger.debug(e1.getMessage(), e1);
        }
        if (hrefURL != null) {
          Anchor anchor = AnchorOffsetUtil.getAnchorAtOffset(
              mapEditorManager.getDocumentController(), 
              elementRef.getStartOffset() + 1);
          openMap(activeEditor, ditaMapEditorManager, expandReferences, anchor);
        } else {
          logger.warn("Unable to get the reference URL to open"); //$NON-NLS-1$
        }
      }
    }
    
    if (hrefInfo != null && hrefInfo.getReferenceURL() != null) {
      boolean ditaElement = hrefInfo.isDITAMap();
      boolean ditaReference = hrefInfo.isDITAReference();
      
      // A reference typed as subjectScheme is handled like an ordinary resource. It opens through
      // ditaMapEditorManager and without the maps manager input.
      AttrValue subjectScheme = elementRef.getAttribute("type");
      if(subjectScheme != null && "subjectScheme".equals(subjectScheme.getValue())){
        ditaElement = false;
      }
      
      // Maps open through mapEditor and everything else through ditaMapEditorManager. A null
      // manager only logs a warning.
      DitaMapEditorManager usedEditorMgrToOpen = ditaElement ? mapEditor : ditaMapEditorManager;
      
      if (usedEditorMgrToOpen != null) {
        String input = null;
        if (ditaElement) {
          input = "DITA_Maps_Manager";
        }
      
        URL fileToOpen = hrefInfo.getReferenceURL();
        
        boolean showMissingFileErrorMessage = false;
        try {
          // Check whether the document is a key definition
          KeyInfo keyInfo = KeyInfoUtil.parseKeyInfo(elementRef);
          
          boolean remoteKeyDef = isRemoteKeyDefinition(keyInfo);
          
          // The resource opens in an editor when it is a DITA reference or is not meant for an
          // external application, and only if it is not a remote key definition. Otherwise only
          // the local file check and the URL access check run.
          if ((ditaReference || !MimeTypeUtil.shouldOpenExternally(
                  elementRef.getXMLBaseURL(), 
                  fileToOpen)) && !remoteKeyDef) {
            URL resolvedURL = HrefResolver.attachKeyScope(elementRef, fileToOpen);
            
            AttrValue formatAttr = elementRef.getAttribute("format");
            boolean unsupportedMarkdown = isUnsupportedMarkdown(formatAttr);
            
            // Markdown and unsupported formats carry their format as the dita-format query
            // parameter, so the opened document knows how to convert the content.
            if(formatAttr != null && (MarkdownFormats.isMarkdown(formatAttr.getValue()) || unsupportedMarkdown)) {
              // Also pass down the format to open the XML document with the markdown content
              URLInfo ui = URLUtil.getURLInfo(resolvedURL);
              ui.addCustomQueryParam("dita-format", formatAttr.getValue());
              resolvedURL = ui.getURL(true, true, true);
            }
            
            // Open the referenced resource in an editor
            EditorController.openInEditor(
                resolvedURL, ditaReference ? "text/xml" : null, input, 
                usedEditorMgrToOpen, null, ApplicationContext.getInstance().getArchiveBrowser());
          } else {
            if(URLUtil.isFromLocalDrive(fileToOpen)) {
              // If the file does not exists, then show an error
              File file = URLUtil.getCanonicalFileFromFileUrl(fileToOpen);
              if(!file.exists()) {
                // Set before throwing, so the catch shows a plain error instead of the open-error
                // dialog that offers to edit the href.
                showMissingFileErrorMessage = true;
                throw new FileNotFoundException("File " + BasicTextUtil.truncateName(file.getPath(), 50) + " not found.");
              }
            }
            
            if (remoteKeyDef) {
              // The remote key definition map must be checked before to extract the <keysref> key definitions
              try {
                // If the remote map cannot be opened, the URL access check still runs.
                RemoteMapOpener.getInstance().open(fileToOpen); 
              } catch (Exception e) {
                UrlAccessController.isUrlAllowed(fileToOpen, true);
              }
            } else {
              UrlAccessController.isUrlAllowed(fileToOpen, true);
            }
          }
        } catch (TransferInterruptedException e1) {
          // An interrupted transfer returns silently, with no dialog.
          return;
        } catch (IOException e) {
          logger.debug(e.getMessage(), e);
          if(showMissingFileErrorMessage) {
            ErrorDialogs.showError(e);
          } else {
            // When the dialog returns true, the user gets to edit the href value of the reference.
            if (EditorFileOpener.showOpenError(activeEditor  != null ? activeEditor.getEditorLocation() : null,
                e, ditaMapEditorManager, mapEditor, hrefInfo.getReferenceURL())) {
              if (hrefInfo.getHrefValue() != null) {
                mapEditorManager.editHref(refToOpen, hrefInfo.getHrefValue());
              } 
            }
          }
        }
      } else {
        logger.warn("No main file opener set"); //$NON-NLS-1$
      }
    }
  }
  
  /**
   * Falls back to the key definition location when the element has no direct href info. Returns
   * null when neither is available.
   */
  public static HrefInfo getHrefInfo(AuthorElement authorElement) {
    HrefInfo hrefInfo = DitaElementUtil.getHrefInfo(authorElement);
    if (hrefInfo == null) {
      KeyInfo keyInfo = KeyInfoUtil.parseKeyInfo(authorElement);
      if (keyInfo != null) {
        URL defintionURL = keyInfo.getDefinitionLocation();
        if (defintionURL != null) {
          hrefInfo = new HrefInfo(defintionURL, null, false, true);
        }
      }
    }
    return hrefInfo;
  }
  
  /**
   * Checks if the input format is one of the unsupported formats.
   * 
   * @param formatAttr The format attribute.
   * 
   * @return <code>true</code> if it has one of the unsupported formats, <code>false</code> otherwise.
   */
  private static boolean isUnsupportedMarkdown(AttrValue formatAttr) {
    boolean unsupportedMarkdown = false;
    
    String formatAttrValue = formatAttr != null ? formatAttr.getValue() : null;
    // A null or empty format is never treated as unsupported.
    if(formatAttrValue != null && !formatAttrValue.isEmpty()) {
      unsupportedMarkdown = MimeTypeUtil.isUnsupportedFormat(formatAttrValue);
    }
    
    return unsupportedMarkdown;
  }
  
  /**
   * Check the scope of an key definition entry.
   * 
   * @return <code>true</code> if the key definition entry target is a remote file, <code>false</code>
   * otherwise.
   */
  private static boolean isRemoteKeyDefinition(KeyInfo keyInfo) {
    boolean remoteKeyDef = KeyInfoUtil.isRemote(keyInfo);
    // A remote target in local scope counts as not remote, so it can be opened in an editor.
    if (remoteKeyDef && KeyInfoUtil.isLocalScope(keyInfo)) {
      // Scope local
      remoteKeyDef = false;
    }
    return remoteKeyDef;
  }
  
  private static void openMap(
      XmlEditor activeEditor, 
      DitaMapEditorManager ditaMapEditorManager, 
      boolean useExpandReferences, 
      Anchor anchorToOpen) {
    // Dereferences activeEditor, so callers must pass a non-null editor.
    if (activeEditor.getModifiedStatus() == 1) {
      int ret = ErrorDisplay.showConfirmDialog(
          translator.getString("Map_modified_warning") + "\n " + 
              translator.getString("Do_you_want_to_save"),
          translator.getString("Save"), 2);

      // Answer 0 saves and continues, even if saving fails. Answers 2 and -1 abort. Any other
      // answer continues without saving.
      if (0 == ret) {
        try {
          activeEditor.saveDocument();
        } catch (Exception e2) {
          ApplicationContext.getInstance().showErrorMessage(e2);
        }
      } else if (2 == ret || -1 == ret) {
        return;
      }
    }

    // A document that is new or has no location cannot be reopened from a URL.
    if (activeEditor.isNewDocument()
        || activeEditor.getEditorLocation() == null) {
      ApplicationContext.getInstance().showErrorMessage(
          "Please save the new document before performing this operation."); //$NON-NLS-1$
      return;
    }

    try {
      URLInfo ui = URLUtil.getURLInfo(activeEditor.getEditorLocation());
      if (useExpandReferences) {
        // The ExpandTopicRefs query parameter is what tells the expanded mode apart from the
        // normal one.
        ui.addCustomQueryParam("ExpandTopicRefs", "yes");
      }
      
      // Check if the map is already open in the other mode
      String editorAlreadyOpenedErrorMessage = null;
      EditorHandle editorHandle = ditaMapEditorManager.getEditorForURL(ui.getURL(true, false, true));
      if (editorHandle != null) {
        if (editorHandle.isInitialized()) {
          Map<?, ?> editorInfo = editorHandle.getEditor(false).getCustomOxygenQueryParams();
          boolean isExpanded = false;
          if (editorInfo != null) {
            isExpanded = "yes".equals(editorInfo.get("ExpandTopicRefs"));
          }
          // The open editor is in the other mode. If it is unmodified, it is closed so the reopen
          // below uses the requested mode. If it is modified, it stays open and a message is shown
          // after the open call.
          if (useExpandReferences != isExpanded) {
            if (editorHandle.isUnmodified()) {
              // Unmodified so we can close it and reopen opening it in the correct mode
              ditaMapEditorManager.closeEditor(editorHandle.getEditor(false));
            } else {
              // Can't open again since a map with this name is opened.
              if (useExpandReferences && !isExpanded) {
                // The map is opened without expanded references and the caller asks for them
                editorAlreadyOpenedErrorMessage = translator.getString("Dita_map_already_opened");
              } else {
                // The map is opened with expanded references and the caller asks for it without them
                editorAlreadyOpenedErrorMessage = translator.getString("Dita_map_expanded_already_opened");
              }
            }
          }
        } else {
          // forcibly close it
          ditaMapEditorManager.closeEditor(editorHandle.getEditor(false));
        }
      }
      
      URL url = ui.getURL(true, true, true);
      // Expanded mode asks for the Author page.
      ditaMapEditorManager.open(
          url, 
          useExpandReferences ? "Author" : null, 
          null);
      
      if(anchorToOpen != null) {
        // The editor is looked up again after opening, and the caret is placed only if that editor
        // is initialized.
        editorHandle = ditaMapEditorManager.getEditorForURL(url);
        if (editorHandle != null && editorHandle.isInitialized()) {
          editorHandle.getEditor(false).setCaretPosition(anchorToOpen);
        }
      }
      
      if(editorAlreadyOpenedErrorMessage != null) {
        // Shown after the open attempt, so the user sees which mode stayed open.
        ApplicationContext.getInstance().showInfoMessage(editorAlreadyOpenedErrorMessage);
      }
      
    } catch (IOException e1) {
      ApplicationContext.getInstance().showErrorMessage(e1.getMessage());
      logger.debug(e1.getMessage(), e1);
    }
  }
}
