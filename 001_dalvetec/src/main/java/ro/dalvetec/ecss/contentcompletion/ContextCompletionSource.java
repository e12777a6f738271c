package ro.dalvetec.ecss.contentcompletion;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.Document;

import ro.dalvetec.contentcompletion.editor.signaturehelp.EditorCompletionItem;
import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.contentcompletion.xml.WhatAttributesCanGoHereContext;
import ro.dalvetec.contentcompletion.xml.WhatElementsCanGoHereContext;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;
import ro.dalvetec.exml.editor.xmleditor.ContentCompletionHandler;

/**
 * The schema of the visual editor's content completion: hands every question on to the schema
 * manager that the document's completion handler holds at the time of the question (the schema
 * of a document may change while it is edited). Without a schema manager it proposes nothing.
 */
public class ContextCompletionSource extends SchemaManager {
  /** Gives the schema manager of the document. */
  private final ContentCompletionHandler contentCompletionHandler;

  /**
   * Constructor.
   *
   * @param contentCompletionHandler Gives the schema manager of the document.
   */
  public ContextCompletionSource(ContentCompletionHandler contentCompletionHandler) {
    this.contentCompletionHandler = contentCompletionHandler;
  }

  /**
   * @return The schema manager of the document, <code>null</code> for none.
   */
  private SchemaManager current() {
    Object manager = contentCompletionHandler != null ? contentCompletionHandler.getSchemaManager() : null;
    return manager instanceof SchemaManager && manager != this ? (SchemaManager) manager : null;
  }

  /**
   * The elements that may be inserted in a context: for the context of an insertion, those the
   * schema allows there; for another context, those the schema allows in its innermost element.
   *
   * @param context The context.
   * @return The elements, empty when there is no schema.
   */
  public List<CIElement> getLocalElements(Context context) {
    SchemaManager manager = current();
    if (manager == null || context == null) {
      return new ArrayList<CIElement>();
    }
    if (context instanceof WhatElementsCanGoHereContext) {
      return manager.whatElementsCanGoHere((WhatElementsCanGoHereContext) context);
    }
    WhatElementsCanGoHereContext insertion = new WhatElementsCanGoHereContext();
    insertion.setElementStack(context.getElementStack());
    insertion.setPrefixNamespaceMapping(context.getPrefixNamespaceMapping());
    insertion.setPreviousSiblingElements(context.getPreviousSiblingElements());
    insertion.setNextSiblingElements(context.getNextSiblingElements());
    insertion.setIdValuesList(context.getIdValuesList());
    return manager.whatElementsCanGoHere(insertion);
  }

  @Override
  public boolean isSchemaDefined() {
    SchemaManager manager = current();
    return manager != null && manager.isSchemaDefined();
  }

  @Override
  public boolean isSchemaLoaded() {
    SchemaManager manager = current();
    return manager != null && manager.isSchemaLoaded();
  }

  @Override
  public boolean isElementDescriptionSupported() {
    SchemaManager manager = current();
    return manager != null && manager.isElementDescriptionSupported();
  }

  @Override
  public EditorCompletionItem[] computeEditorCompletionItems(String renderType, Document document, int offset) {
    SchemaManager manager = current();
    return manager != null ? manager.computeEditorCompletionItems(renderType, document, offset) : null;
  }

  @Override
  public List<CIElement> whatElementsCanGoHere(WhatElementsCanGoHereContext context) {
    SchemaManager manager = current();
    return manager != null ? manager.whatElementsCanGoHere(context) : new ArrayList<CIElement>();
  }

  @Override
  public List<CIElement> getChildrenElements(WhatElementsCanGoHereContext context) {
    SchemaManager manager = current();
    return manager != null ? manager.getChildrenElements(context) : new ArrayList<CIElement>();
  }

  @Override
  public List<CIAttribute> whatAttributesCanGoHere(WhatAttributesCanGoHereContext context) {
    SchemaManager manager = current();
    return manager != null ? manager.whatAttributesCanGoHere(context) : new ArrayList<CIAttribute>();
  }

  @Override
  public List<CIValue> whatPossibleValuesHasAttribute(WhatPossibleValuesHasAttributeContext context) {
    SchemaManager manager = current();
    return manager != null ? manager.whatPossibleValuesHasAttribute(context) : new ArrayList<CIValue>();
  }

  @Override
  public List<CIValue> whatPossibleValuesHasElement(WhatElementsCanGoHereContext context) {
    SchemaManager manager = current();
    return manager != null ? manager.whatPossibleValuesHasElement(context) : new ArrayList<CIValue>();
  }

  @Override
  public CIAttribute getAttributeDescription(WhatPossibleValuesHasAttributeContext context) {
    SchemaManager manager = current();
    return manager != null ? manager.getAttributeDescription(context) : null;
  }

  @Override
  public CIElement findElement(Context context) {
    SchemaManager manager = current();
    return manager != null ? manager.findElement(context) : null;
  }

  @Override
  public List<CIElement> getGlobalElements() {
    SchemaManager manager = current();
    return manager != null ? manager.getGlobalElements() : new ArrayList<CIElement>();
  }
}
