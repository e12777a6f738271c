package ro.dalvetec.exml.workspace.api.editor.page.text;

import java.net.URL;
import java.util.List;
import javax.swing.text.BadLocationException;
import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.contentcompletion.xml.NameValue;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.contentcompletion.xml.WhatAttributesCanGoHereContext;
import ro.dalvetec.contentcompletion.xml.WhatElementsCanGoHereContext;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;

/**
 * The wstext xmlschema manager.
 */
public abstract class WSTextXMLSchemaManager {
  /** The entities. */
  private List<NameValue> entities;
  /** The global elements. */
  private List<CIElement> globalElements;
  /** The grammar urls. */
  private URL[] grammarURLs;
  /** The element description supported. */
  private boolean elementDescriptionSupported;
  /** The learn schema. */
  private boolean learnSchema;
  /** The schema manager. */
  private SchemaManager schemaManager;

  /**
   * Create what attributes can go here context.
   * @param caretOffset The caret offset.
   * @return The what attributes can go here context.
   */
  public abstract WhatAttributesCanGoHereContext createWhatAttributesCanGoHereContext(int caretOffset);

  /**
   * Create what elements can go here context.
   * @param caretOffset The caret offset.
   * @return The what elements can go here context.
   */
  public abstract WhatElementsCanGoHereContext createWhatElementsCanGoHereContext(int caretOffset) throws BadLocationException;

  /**
   * Create what possible values has attribute context.
   * @param caretOffset The caret offset.
   * @return The what possible values has attribute context.
   */
  public abstract WhatPossibleValuesHasAttributeContext createWhatPossibleValuesHasAttributeContext(int caretOffset);

  /**
   * Get attribute description.
   * @param context The context.
   * @return The attribute description.
   */
  public abstract CIAttribute getAttributeDescription(WhatPossibleValuesHasAttributeContext context);

  /**
   * Get children elements.
   * @param contex The contex.
   * @return The children elements.
   */
  public abstract List<CIElement> getChildrenElements(WhatElementsCanGoHereContext contex);

  /**
   * Get element description.
   * @param context The context.
   * @return The element description.
   */
  public abstract CIElement getElementDescription(Context context);

  /**
   * Get entities.
   * @return The entities.
   */
  public List<NameValue> getEntities() {
    return entities;
  }

  /**
   * Get global elements.
   * @return The global elements.
   */
  public List<CIElement> getGlobalElements() {
    return globalElements;
  }

  /**
   * Get grammar urls.
   * @return The grammar urls.
   */
  public URL[] getGrammarURLs() {
    return grammarURLs;
  }

  /**
   * Has loading errors.
   * @return The loading errors.
   */
  public abstract boolean hasLoadingErrors();

  /**
   * Is element description supported.
   * @return The element description supported.
   */
  public boolean isElementDescriptionSupported() {
    return elementDescriptionSupported;
  }

  /**
   * Is learn schema.
   * @return The learn schema.
   */
  public boolean isLearnSchema() {
    return learnSchema;
  }

  /**
   * What attributes can go here.
   * @param context The context.
   * @return The what attributes can go here.
   */
  public abstract List<CIAttribute> whatAttributesCanGoHere(WhatAttributesCanGoHereContext context);

  /**
   * What elements can go here.
   * @param context The context.
   * @return The what elements can go here.
   */
  public abstract List<CIElement> whatElementsCanGoHere(WhatElementsCanGoHereContext context);

  /**
   * What possible values has attribute.
   * @param context The context.
   * @return The what possible values has attribute.
   */
  public abstract List<CIValue> whatPossibleValuesHasAttribute(WhatPossibleValuesHasAttributeContext context);

  /**
   * What possible values has element.
   * @param context The context.
   * @return The what possible values has element.
   */
  public abstract List<CIValue> whatPossibleValuesHasElement(WhatElementsCanGoHereContext context);}
