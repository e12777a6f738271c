package ro.dalvetec.ecss.component.editor;

import java.util.Map;

import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.css.Styles;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorExtensionActionProvider;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.dalvetec.ecss.extensions.api.editor.PropertyEvaluator;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.exml.view.graphics.Point;

/**
 * What the form controls that edit a document in place share: the context a control is given
 * and the commit of the edited value into the document.
 */
public class InplaceEditingSupport {
  /** The logger. */
  private static final Logger logger = LoggerFactory.getLogger(InplaceEditingSupport.class.getName());

  /**
   * Builds the context of a form control.
   *
   * @param containerNode The edited element.
   * @param map The arguments of the control; its "edit" argument names the edited attribute
   * ("@name").
   * @param offset The offset the control stands at, -1 when unknown.
   * @param controller The controller of the document, the host of the control.
   * @param actionProvider Gives the actions of the control.
   * @param styles The styles of the element.
   * @param authorAccess The author access.
   * @param mouseLocation Where the mouse was relative to the control (a Point), may be
   * <code>null</code>.
   * @param extensionsBundle The extensions of the document type.
   * @return The context.
   */
  public AuthorInplaceContext buildInplaceContext(final ContainerNode containerNode,
      final Map<String, Object> map, int offset, final AuthorDocumentControllerImpl controller,
      AuthorExtensionActionProvider actionProvider, final Styles styles, final AuthorAccess authorAccess,
      final Object mouseLocation, ExtensionsBundle extensionsBundle) {
    return buildInplaceContext(containerNode, map, offset, controller, actionProvider, styles,
        authorAccess, mouseLocation, extensionsBundle, controller);
  }

  /**
   * Builds the context of a form control, shown in a host of its own.
   *
   * @param containerNode The edited element.
   * @param map The arguments of the control; its "edit" argument names the edited attribute
   * ("@name").
   * @param offset The offset the control stands at, -1 when unknown.
   * @param controller The controller of the document.
   * @param actionProvider Gives the actions of the control.
   * @param styles The styles of the element.
   * @param authorAccess The author access.
   * @param mouseLocation Where the mouse was relative to the control (a Point), may be
   * <code>null</code>.
   * @param extensionsBundle The extensions of the document type.
   * @param parentHost The component the control is shown in (a Swing container in the desktop
   * view).
   * @return The context.
   */
  public AuthorInplaceContext buildInplaceContext(final ContainerNode containerNode,
      final Map<String, Object> map, int offset, final AuthorDocumentControllerImpl controller,
      AuthorExtensionActionProvider actionProvider, final Styles styles, final AuthorAccess authorAccess,
      final Object mouseLocation, ExtensionsBundle extensionsBundle, final Object parentHost) {
    final PropertyEvaluator evaluator = new PropertyEvaluator();
    return new AuthorInplaceContext() {
      private String errorMessage;

      @Override
      public Map<String, Object> getArguments() {
        return map;
      }

      @Override
      public QName getAttributeToEditQName() {
        Object edit = map != null ? map.get("edit") : null;
        return edit instanceof String && ((String) edit).startsWith("@")
            ? QName.valueOf(((String) edit).substring(1)) : null;
      }

      @Override
      public ro.dalvetec.ecss.author.AuthorAccess getAuthorAccess() {
        return authorAccess instanceof ro.dalvetec.ecss.author.AuthorAccess
            ? (ro.dalvetec.ecss.author.AuthorAccess) authorAccess : null;
      }

      @Override
      public AuthorElement getElem() {
        return containerNode instanceof AuthorElement ? (AuthorElement) containerNode : null;
      }

      @Override
      public String getErrorMessage() {
        return errorMessage;
      }

      @Override
      public void setErrorMessage(String text) {
        errorMessage = text;
      }

      @Override
      public Object getParentHost() {
        return parentHost;
      }

      @Override
      public PropertyEvaluator getPropertyEvaluator() {
        return evaluator;
      }

      @Override
      public Point getRelativeMouseLocation() {
        return mouseLocation instanceof Point ? (Point) mouseLocation : null;
      }

      @Override
      public Styles getStyles() {
        return styles;
      }
    };
  }

  /**
   * Commits the value edited by a form control into the document, as one edit.
   *
   * @param controller The controller of the document.
   * @param element The edited element.
   * @param attribute The edited attribute, <code>null</code> when the control edits the
   * element's text or content.
   * @param value The value.
   * @param isContent <code>true</code> when the value is XML content that replaces the content
   * of the element, <code>false</code> for text.
   */
  public void commitValue(AuthorDocumentControllerImpl controller, AuthorElement element,
      QName attribute, String value, boolean isContent) {
    if (attribute != null) {
      controller.setAttribute(attributeName(element, attribute), new AttrValue(value), element);
      return;
    }
    controller.beginCompoundEdit();
    try {
      int start = element.getStartOffset() + 1;
      if (element.getEndOffset() > start) {
        controller.delete(start, element.getEndOffset() - 1);
      }
      if (isContent) {
        controller.insertFragment(start, controller.createNewDocumentFragmentInContext(value, start));
      } else if (!value.isEmpty()) {
        controller.insertText(start, value);
      }
    } catch (AuthorOperationException e) {
      logger.warn(e.getMessage(), e);
    } finally {
      controller.endCompoundEdit();
    }
  }

  /**
   * @param element An element.
   * @param attribute An attribute, maybe in a namespace.
   * @return The name of the attribute on the element: the qualified name of the element's
   * attribute of that namespace and local name, else the local name.
   */
  private static String attributeName(AuthorElement element, QName attribute) {
    String namespace = attribute.getNamespaceURI();
    if (namespace != null && !namespace.isEmpty()) {
      for (int i = 0; i < element.getAttributesCount(); i++) {
        String name = element.getAttributeAtIndex(i);
        String local = name.substring(name.indexOf(':') + 1);
        if (local.equals(attribute.getLocalPart())
            && namespace.equals(element.getAttributeNamespace(name))) {
          return name;
        }
      }
    }
    return attribute.getLocalPart();
  }
}
