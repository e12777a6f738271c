package ro.dalvetec.contentcompletion.xml;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.text.Document;

import org.xml.sax.InputSource;

import ro.dalvetec.contentcompletion.editor.signaturehelp.EditorCompletionItem;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.serialize.state.StateMap;

/**
 * A schema manager that answers from a completion manager (the grammar of a document type for
 * which the application gives its own completion, as the web author does).
 */
public class CompletionSchemaManager extends SchemaManager {

  /** The managers made so far, so that they can all be made to load their grammar again. */
  private static final Set<CompletionSchemaManager> INSTANCES =
      Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<CompletionSchemaManager, Boolean>()));

  /** Gives the answers. */
  private final CompletionManager completionManager;

  /**
   * @param completionManager Gives the answers.
   */
  public CompletionSchemaManager(CompletionManager completionManager) {
    this.completionManager = completionManager;
    INSTANCES.add(this);
  }

  /**
   * Makes every completion schema manager load its grammar again when next asked.
   */
  public static void invalidateAll() {
    List<CompletionSchemaManager> all;
    synchronized (INSTANCES) {
      all = new ArrayList<CompletionSchemaManager>(INSTANCES);
    }
    for (CompletionSchemaManager m : all) {
      m.reset();
    }
  }

  @Override
  public void setInputSources(InputSource[] sources) {
    super.setInputSources(sources);
    completionManager.setSchemaSources(getInputSources());
  }

  @Override
  public void setSchemaURL(URL url) {
    super.setSchemaURL(url);
    completionManager.setSchemaUrl(url);
  }

  @Override
  public void reset() {
    super.reset();
    completionManager.reset();
  }

  @Override
  public boolean isSchemaLoaded() {
    return isSchemaDefined() && !completionManager.isLoading() && completionManager.getSchemaException() == null;
  }

  @Override
  public List<DocumentPositionedInfo> getLoadingErrors() {
    Exception e = completionManager.getSchemaException();
    if (e == null) {
      return super.getLoadingErrors();
    }
    List<DocumentPositionedInfo> errors = new ArrayList<DocumentPositionedInfo>();
    errors.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, e.getMessage()));
    return errors;
  }

  @Override
  public List<CIElement> whatElementsCanGoHere(WhatElementsCanGoHereContext context) {
    return completionManager.getElementsCanGoHere(context);
  }

  @Override
  public List<CIAttribute> whatAttributesCanGoHere(WhatAttributesCanGoHereContext context) {
    return completionManager.getAttributesCanGoHere(context);
  }

  @Override
  public List<CIValue> whatPossibleValuesHasAttribute(WhatPossibleValuesHasAttributeContext context) {
    return completionManager.getAttributeValues(context);
  }

  @Override
  public List<CIValue> whatPossibleValuesHasElement(WhatElementsCanGoHereContext context) {
    return completionManager.getValuesCanGoHere(context);
  }

  @Override
  public CIAttribute getAttributeDescription(WhatPossibleValuesHasAttributeContext context) {
    return completionManager.getAttributeValueInfo(context);
  }

  @Override
  public CIElement findElement(Context context) {
    return completionManager.getCurrentElement(context);
  }

  @Override
  public DocumentPositionedInfo getDefinitionLocation(Context context) {
    return completionManager.getPositionInfo(context);
  }

  @Override
  public List<CIElement> getGlobalElements() {
    return completionManager.getRootElements();
  }

  @Override
  public StateMap getStateMap() {
    return completionManager.getSerializationState();
  }

  @Override
  public EditorCompletionItem[] computeEditorCompletionItems(String renderType, Document document, int offset) {
    return completionManager.getDocumentProposals(renderType, document, offset);
  }
}
