/*
 * Decides which date format an inplace date editor should use. It asks the schema manager for the
 * model type of the edited attribute, or of the element when no attribute is being edited. Only
 * the model types xs:date and xs:dateTime are recognized. Every other outcome, including a missing
 * author access, a missing schema manager or a failed lookup, gives "custom".
 */
package ro.dalvetec.ecss.component.editor;

import javax.swing.text.BadLocationException;
import javax.xml.namespace.QName;

import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.ecss.extensions.api.AuthorSchemaManager;
import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;

/**
 * Resolves the date type for an inplace rendering, based on the schema model.
 */
public class AttributeDateTypeResolver implements InplaceTypeResolver{
  
  /**
   * Resolves the date type for the given context.
   * @param context The context.
   * @return The date type for the given context.
   */
  public static String resolveDateType(AuthorInplaceContext context) {
    // "custom" is returned whenever any lookup step is unavailable or yields no recognized model
    // type.
    String dateType = "custom";
    if (context.getAuthorAccess() != null) {
      AuthorSchemaManager authorSchemaManager = 
          context.getAuthorAccess().getDocumentController().getAuthorSchemaManager();
      if (authorSchemaManager != null) {
        String modelType = null;
        try {
          // When an attribute is being edited, the attribute's schema description is used;
          // otherwise the element's own description is used.
          QName attribute = context.getAttributeToEditQName();
          if (attribute != null) {
            CIAttribute ciAttr = 
                authorSchemaManager.getAttributeDescription(
                    authorSchemaManager.createWhatPossibleValuesHasAttributeContext(
                        context.getElem(), InplaceEditUtil.toPrefixedName(attribute)));
            if (ciAttr != null) {
              modelType = ciAttr.getModelDescription();
            }
          } else {
            // The context is created at the position one past the element's start offset, and the
            // description of the element found there is read.
            CIElement ciElement = authorSchemaManager.getElementDescription(authorSchemaManager
                .createWhatElementsCanGoHereContext(context.getElem().getStartOffset() + 1));
            if (ciElement != null) {
              modelType = ciElement.getModelDescription();
            }
          }
        } catch (BadLocationException e) {}
        // The comparison is exact, so a model type such as "date" without the prefix still maps to
        // "custom".
        if ("xs:date".equals(modelType)) {
          dateType = "xs:date";
        } else if ("xs:dateTime".equals(modelType)) {
          dateType = "xs:dateTime";
        }
      }
    }
    return dateType;
  }
}
