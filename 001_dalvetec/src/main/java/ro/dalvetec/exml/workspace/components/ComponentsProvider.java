package ro.dalvetec.exml.workspace.components;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.text.BadLocationException;

import ro.dalvetec.componentscollector.ComponentsGroupConstants;
import ro.dalvetec.componentscollector.IEditorWorkingSetCollector;
import ro.dalvetec.componentscollector.ant.AntTreeItem;
import ro.dalvetec.componentscollector.ant.ComponentKind;
import ro.dalvetec.componentscollector.model.ComponentDescriptor;
import ro.dalvetec.componentscollector.schema.SchemaComponent;
import ro.dalvetec.componentscollector.schematron.SchematronComponent;
import ro.dalvetec.componentscollector.wsdl.WsdlComponent;
import ro.dalvetec.componentscollector.AbstractComponent;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.host.WorkspaceHost;
import ro.dalvetec.exml.editor.modes.ant.AntComponentTypes;
import ro.dalvetec.exml.editor.modes.wsdl.outline.WsdlComponentUtil;
import ro.dalvetec.exml.editor.modes.xsl.outline.XslComponentTypes;
import ro.dalvetec.exml.editor.xmleditor.ComponentsCollectorEditor;
import ro.dalvetec.exml.workspace.api.componentscollector.IComponentInfo;
import ro.dalvetec.exml.workspace.api.componentscollector.IComponentsProvider;
import ro.dalvetec.exml.workspace.api.componentscollector.INamespaceInfo;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;
import ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.outline.CollectionTokenItem;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;
import ro.dalvetec.exml.editor.schema.components.util.SchemaComponentsUtil;

/**
 * Components provider for an URL.
 * <p>
 * Can get the components and nmespaces of an URL defined in schema documents.
 */
public abstract class ComponentsProvider implements IComponentsProvider {

  protected final WorkspaceHost host;

  /**
   * Filled only by getAllComponents and read by getAllNamespaces. An entry is overwritten on each
   * collection and never removed.
   */
  private final Map<URL, List<INamespaceInfo>> namespaceCache = new HashMap<URL, List<INamespaceInfo>>();

  /**
   * The Constructor.
   * 
   * @param host Workspace host.
   */
  public ComponentsProvider(WorkspaceHost host) {
    this.host = host;
  }

  /**
   * This method is called to abtain the editor associated with the given URL if it is open.
   * 
   * @param urlString The external form of an URL.
   * @return  The editor associated with this URL if it is open.
   */
  protected abstract WSEditor openEditor(String urlString);

  /**
   * Returns null when no editor opens for the URL, or when the editor is not a
   * ComponentsCollectorEditor showing its "Text" page. Otherwise the list follows the collector's
   * order. As a side effect, the namespace cache for this URL is refreshed.
   */
  @Override
  public List<IComponentInfo> getAllComponents(URL url) {
    //get editor
    WSEditor editor = openEditor(url.toExternalForm());
    if (editor == null) {
      // no open editor
      return null;
    }

    List<IComponentInfo> componentsInfos = null;
    // Only the text page works here, because computeOffsets casts the current page to
    // WSTextEditorPage.
    if (editor.getComponent() instanceof ComponentsCollectorEditor
        && "Text".equals(editor.getCurrentPageID())) {
      //get collector
      IEditorWorkingSetCollector editorWorkingSetCollector = ((ComponentsCollectorEditor) editor.getComponent()).getWorkingSetCollector();
      
      //collect all components
      List<AbstractComponent> components = editorWorkingSetCollector.getAllGlobalComponents(ComponentsGroupConstants.ALL_COMPONENTS);
      //cache namespace info also
      ProxyNamespaceMapping namespaceMapping = editorWorkingSetCollector.getAllNamespaces();
      // Stored so getAllNamespaces can answer later from this list. The stored value is null when
      // the collector has no namespace mapping.
      namespaceCache.put(url, ComponentsProvider.toNamespaceInfos(namespaceMapping));
      
      //strore the component information
      componentsInfos = new ArrayList<IComponentInfo>(components.size());
      for (AbstractComponent abstractComponent : components) {
        String name = (String) abstractComponent.getAttributeValue("name");
        // systemId must be non-null, since equals is called on it below.
        String systemId = (String) abstractComponent.getAttributeValue("com.valtevik.component.systemID");
        String annotation = (String) abstractComponent.getAttributeValue("com.valtevik.component.annotation");

        int startOffset = 0;
        int endOffset = 0;
        
        //it means that the component is in the same document so find the offsets.
        if (systemId.equals(url.toString())) {
          try {
            int[] offsets = computeOffsets(abstractComponent, editor, name);
            startOffset = offsets[0];
            endOffset = offsets[1];
          } catch (BadLocationException ex) {
            // the offsets stay 0
          }
        }

        String type = null;
        if (abstractComponent instanceof ComponentDescriptor) {
          String componentType = XslComponentTypes.getTypeName(abstractComponent.getComponentType());
          String match = (String) abstractComponent.getAttributeValue("match");
          // Blank match and mode become null, so callers only need to test for null.
          if (match != null && match.isBlank()) {
            match = null;
          }
          
          String mode = (String) abstractComponent.getAttributeValue("mode");
          if (mode != null && mode.isBlank()) {
            mode = null;
          }
          
          componentsInfos.add(new XslComponentInfo(name, match, mode, componentType, systemId, annotation, startOffset, endOffset));
        } else {
          // Any other component class leaves type null.
          if (abstractComponent instanceof SchemaComponent) {
            type = SchemaComponentsUtil.getTypeName(abstractComponent.getComponentType());
          } else if (abstractComponent instanceof WsdlComponent) {
            type = WsdlComponentUtil.getTypeName(abstractComponent.getComponentType());
          } else if (abstractComponent instanceof SchematronComponent) {
            type = ((SchematronComponent) abstractComponent).getTypeName();
          } else if (abstractComponent instanceof AntTreeItem) {
              // Ant components carry a numeric code, which is mapped through ComponentKind before
              // the type name is looked up.
              type = AntComponentTypes.getTypeName(ComponentKind.fromCode(abstractComponent.getComponentType()));
          }
  
          componentsInfos.add(new ComponentInfo(name, type, systemId, annotation, startOffset, endOffset));
        }
      }
    }
    return componentsInfos;
  }

  /**
   * The cached list is returned only when the editor is not a ComponentsCollectorEditor on its
   * "Text" page. Otherwise the namespaces are collected again.
   */
  @Override
  public List<INamespaceInfo> getAllNamespaces(URL url) {
    //get editor
    WSEditor editor = openEditor(url.toExternalForm());
    if (editor == null) {
      return null;
    }

    //get the namespace for it the cache first
    List<INamespaceInfo> infos = namespaceCache.get(url);
    if ((infos == null || "Text".equals(editor.getCurrentPageID()))
        && editor.getComponent() instanceof ComponentsCollectorEditor) {
      //get collector
      IEditorWorkingSetCollector editorWorkingSetCollector = ((ComponentsCollectorEditor) editor.getComponent()).getWorkingSetCollector();
      //collect components
      editorWorkingSetCollector.getAllGlobalComponents(ComponentsGroupConstants.ALL_COMPONENTS);
      //get the namespaces
      ProxyNamespaceMapping namespaceMapping = editorWorkingSetCollector.getAllNamespaces();
      // This recomputed list is returned but not written to the cache.
      infos = ComponentsProvider.toNamespaceInfos(namespaceMapping);
    }
    return infos;
  }
  
  
  /**
   * Convert to a list of NamespaceInfo.
   * 
   * @param namespaceMapping The namespace mappings.
   * 
   * @return The list with the namespaces.
   */
  private static List<INamespaceInfo> toNamespaceInfos(ProxyNamespaceMapping namespaceMapping) {
    // A null mapping gives null, not an empty list.
    List<INamespaceInfo> namespaces = null;
    if (namespaceMapping != null) {
      List<String> proxies = namespaceMapping.getProxies();
      namespaces = new ArrayList<INamespaceInfo>();
      for (String prefix : proxies) {
        String namespace = namespaceMapping.getNamespaceForPrefix(prefix);
        // An entry is skipped only when both prefix and namespace are empty. A default namespace,
        // with an empty prefix and a non-empty URI, is kept. getNamespaceForPrefix must not return
        // null here.
        if (!prefix.isEmpty() || !namespace.isEmpty()) {
          NamespaceInfo ns = new NamespaceInfo(prefix, namespace);
          // Keeps the first occurrence of each prefix and URI pair, in the order given by
          // getProxies.
          if (!namespaces.contains(ns)) {
            namespaces.add(ns);
          }
        }
      }
    }
    return namespaces;
  }

  /**
   * Compute the offsets of a component based on their position in the XML text.
   * 
   * @param component      The component.
   * @param editor      The editor.
   * @param componentName  The component name.
   */
  private static int[] computeOffsets(AbstractComponent component, WSEditor editor, String componentName) throws BadLocationException{
    // Returns {start, end}; an end of 0 means it could not be found. The editor's current page
    // must be a WSTextEditorPage whose document is a SyntaxDocumentBase.
    int startOffset;
    int endOffset = 0;
    SyntaxDocumentBase document = (SyntaxDocumentBase)((WSTextEditorPage)editor.getCurrentPage()).getDocument();
    //compute the start offset based on line / column position.
    startOffset =document.getOffsetOfLineStart(component.getLine()) + component.getColumn();
    
    // An end line of -1 means the end is unknown, so endOffset stays 0.
    if (component.getEndLine() != -1){
      //compute the end offset
      endOffset = document.getOffsetOfLineStart(component.getEndLine()) + component.getEndColumn();
    }

    //compute the offsets using the outline if there is no end offset, no name,
    //or the difference end offset - start offset is just the name length.
    if ((endOffset == 0) || componentName == null || (endOffset - startOffset) == componentName.length()){
     // The outline is used when the end is unknown, there is no name, or the span covers only the
     // name. For example, name "foo" at start 100 and end 103 gives a span of 3, equal to its
     // length. When the end is unknown or there is no name, the lookup column is moved one to the
     // right.
     LiveTreeModel liveTreeModel = document.getLiveTreeModel();
     if (liveTreeModel != null){
       //Sometimes the component pos is wrong, so we try to get as close as possble
       ITokenItem tokenItem = liveTreeModel.findItemAt(
           component.getLine(),
           component.getColumn() + ((endOffset == 0 || componentName == null) ? 1 : 0), 
           true);
       // If no start token is found, the line and column offsets computed above are returned
       // unchanged.
       if (tokenItem != null && tokenItem.isStart()){
         // Token lines are passed with +1, while component lines at the start of this method are
         // passed unchanged.
         startOffset = document.getOffsetOfLineStart(tokenItem.getLine() + 1) + tokenItem.getColumn();
         if (tokenItem instanceof CollectionTokenItem) {
           ITokenItem endTagTokenItem = ((CollectionTokenItem) tokenItem).getEndItem();
           if (endTagTokenItem != null) {
             // The end is placed after the end tag (column plus length). With no end tag,
             // endOffset keeps its earlier value, which may be 0.
             endOffset = document.getOffsetOfLineStart(endTagTokenItem.getLine() + 1) + endTagTokenItem.getColumn() + endTagTokenItem.getLength();
           }
         }
       }  
     }
    }
    return new int[]{startOffset, endOffset};
  }
}
