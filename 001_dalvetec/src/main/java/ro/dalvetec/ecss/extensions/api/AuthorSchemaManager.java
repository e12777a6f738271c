package ro.dalvetec.ecss.extensions.api;

import java.util.List;
import javax.swing.text.BadLocationException;
import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.WhatAttributesCanGoHereContext;
import ro.dalvetec.contentcompletion.xml.WhatElementsCanGoHereContext;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The author schema manager.
 */
public class AuthorSchemaManager {
  /**
   * @param element An element of the document.
   * @return <code>true</code> if any element may be inserted in it: the schema declares nothing
   * for it, or nothing about its content.
   */
  public boolean isElementInsertable(AuthorElement element) {
    CIElement declaration;
    try {
      declaration = getElementDescription(createWhatElementsCanGoHereContext(element.getStartOffset()));
    } catch (BadLocationException e) {
      declaration = null;
    }
    return declaration == null || declaration.getContentType() == CIElement.CONTENT_TYPE_NOT_DETERMINED;
  }

  /**
   * Can insert document fragment.
   */
  public boolean canInsertDocumentFragment(AuthorDocumentFragment authorDocumentFragment, int value, short value2) {
    return false;
  }

  /**
   * Create what attributes can go here context.
   */
  public WhatAttributesCanGoHereContext createWhatAttributesCanGoHereContext(AuthorElement authorElement) {
    return null;
  }

  /**
   * Create what elements can go here context.
   *
   * @throws BadLocationException When the offset is outside the document.
   */
  public WhatElementsCanGoHereContext createWhatElementsCanGoHereContext(int value)
      throws BadLocationException {
    if (value < 0) {
      throw new BadLocationException("Offset outside the document", value);
    }
    return null;
  }

  /**
   * Create what possible values has attribute context.
   */
  public WhatPossibleValuesHasAttributeContext createWhatPossibleValuesHasAttributeContext(
      AuthorElement authorElement, String text) {
    return null;
  }

  /**
   * Gets the attribute description.
   */
  public CIAttribute getAttributeDescription(Object value) {
    return null;
  }

  /**
   * Gets the element description.
   */
  public CIElement getElementDescription(WhatElementsCanGoHereContext whatElementsCanGoHereContext) {
    return null;
  }

  /**
   * What attributes can go here.
   */
  public List<CIAttribute> whatAttributesCanGoHere(WhatAttributesCanGoHereContext whatAttributesCanGoHereContext) {
    return null;
  }

  /**
   * What elements can go here.
   */
  public List<CIElement> whatElementsCanGoHere(WhatElementsCanGoHereContext whatElementsCanGoHereContext) {
    return null;
  }

  /**
   * What possible values has attribute.
   */
  public List<CIValue> whatPossibleValuesHasAttribute(WhatPossibleValuesHasAttributeContext whatPossibleValuesHasAttributeContext) {
    return null;
  }

  /**
   * What possible values has element.
   */
  public List<CIValue> whatPossibleValuesHasElement(WhatElementsCanGoHereContext whatElementsCanGoHereContext) {
    return null;
  }
}
