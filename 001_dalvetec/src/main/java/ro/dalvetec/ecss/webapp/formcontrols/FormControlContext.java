package ro.dalvetec.ecss.webapp.formcontrols;

import java.util.Map;

import javax.xml.namespace.QName;

import ro.dalvetec.ecss.component.editor.InplaceEditingSupport;
import ro.dalvetec.ecss.css.StylesFactoryImpl;
import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorExtensionActionProvider;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.ecss.extensions.api.webapp.formcontrols.FormControlEditingHelper;

/**
 * FormControl context.
 */
public class FormControlContext extends InplaceEditingSupport implements FormControlEditingHelper {

  /**
   * Editor host
   */
  private final AuthorDocumentControllerImpl editorHost;
  /**
   * Author access.
   */
  private final AuthorAccess authorAccess;
  /**
   * Provider of the extension actions.
   */
  private final AuthorExtensionActionProvider actionProvider;
  
  /**
   * Constructor
   * 
   * @param editorHost The editor host API.
   * @param authorAccess The author access.
   * @param actionProvider Provider of the extension actions.
   */
  public FormControlContext(AuthorDocumentControllerImpl editorHost, AuthorAccess authorAccess,
      AuthorExtensionActionProvider actionProvider) {
    this.editorHost = editorHost;
    this.authorAccess = authorAccess;
    this.actionProvider = actionProvider;
  }
  
  /**
   * Create the inplace context.
   * 
   * @param elem Element to edit.
   * @param arguments Form control arguments.
   * @param extensionAccess Extensions access object to be used by the actions.
   * @return A new inplace context.
   */
  public AuthorInplaceContext createInplaceContext(ContainerNode elem, Map<String, Object> arguments, ExtensionsBundle extensionAccess) {
    // Styles are resolved for elem when the context is created.
    Styles style = editorHost.getDocument().getCssStyleModel().getStyles(elem);
    return buildInplaceContext(elem, arguments, -1, editorHost, actionProvider, style, authorAccess, null, extensionAccess);
  }
  
  @Override
  public void commitEditedValue(AuthorElement elementToEdit, String nsAttribute, String newValue) {
    // Only null is rejected. An empty string is committed.
    if (newValue == null){
      throw new IllegalArgumentException("The value to commit is null");
    }
    // "#CONTENT" commits element content, and null or "#TEXT" commits text. Anything else is
    // parsed by QName.valueOf, which accepts "{namespace}local" or a plain local name.
    boolean isContent = "#CONTENT".equals(nsAttribute);
    boolean isText = nsAttribute == null || "#TEXT".equals(nsAttribute);
    QName qNattr = null;
    if (!(isText || isContent)){
      qNattr = QName.valueOf(nsAttribute);
    }
    // qNattr stays null for text and content commits.
    super.commitValue(editorHost,
              elementToEdit,
              qNattr,
              newValue,
              isContent);
  }

  @Override
  public void commitEditedValueForProcessingInstruction(AuthorParentNode parentNode, String nsAttribute,
      String newValue) {
    StylesFactoryImpl styleFactory = new StylesFactoryImpl();
    // Builds an element view of the processing instruction under its parent, then commits through
    // the same path. The parent must be an AuthorParentNode or the cast fails.
    commitEditedValue(styleFactory.createElementForNode((AuthorParentNode) parentNode.getParent(), parentNode),
        nsAttribute, newValue);
  }
}
