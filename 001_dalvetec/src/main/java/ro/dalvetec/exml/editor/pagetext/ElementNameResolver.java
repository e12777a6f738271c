package ro.dalvetec.exml.editor.pagetext;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.contentcompletion.xml.WhatElementsCanGoHereContext;
import ro.dalvetec.ecss.dita.DitaElementUtil;
import ro.dalvetec.ecss.dita.DitaLinkUtil;
import ro.dalvetec.exml.workspace.api.editor.page.text.WSTextXMLSchemaManager;

/**
 * Finds, in the schema of a DITA document's text page, the elements that can refer to a key or a
 * resource at an offset: those the schema allows there whose DITA class is the one looked for.
 */
public interface ElementNameResolver {

  /**
   * The classes of the elements that show a key's text, in the order they are preferred.
   */
  String[] PHRASE_CLASSES = {" topic/keyword ", " topic/ph ", " topic/term ", " topic/text "};

  /**
   * The classes of the elements that link to a key's target, in the order they are preferred.
   */
  String[] LINK_CLASSES = {" topic/xref ", " topic/link "};

  /**
   * The name of the element that can refer to a key at an offset: an image when asked, else a
   * phrase (keyword, ph, term, text).
   *
   * @param schemaManager The schema of the page, may be <code>null</code>.
   * @param offset The offset.
   * @param preferImage <code>true</code> for an image.
   * @return The qualified name, <code>null</code> when the schema allows none there.
   */
  public static String getKeyrefElementName(WSTextXMLSchemaManager schemaManager, int offset, boolean preferImage) {
    CIElement[] elements = getPossibleElements("keyref", schemaManager, offset,
        preferImage ? new String[] {" topic/image "} : PHRASE_CLASSES);
    return elements != null && elements.length > 0 ? elements[0].getQName() : null;
  }

  /**
   * The name of the element that can link to a key's target at an offset (xref, link).
   *
   * @param schemaManager The schema of the page, may be <code>null</code>.
   * @param offset The offset.
   * @return The qualified name, <code>null</code> when the schema allows none there.
   */
  public static String getLinkElementName(WSTextXMLSchemaManager schemaManager, int offset) {
    CIElement[] elements = getPossibleElements("keyref", schemaManager, offset, LINK_CLASSES);
    return elements != null && elements.length > 0 ? elements[0].getQName() : null;
  }

  /**
   * The elements the schema allows at an offset that have one of the classes, in the order of the
   * classes, and that declare the attribute.
   *
   * @param expectedAttributeName The attribute they must declare, <code>null</code> for any.
   * @param currentSchemaManager The schema of the page, may be <code>null</code>.
   * @param caretOffset The offset.
   * @param fqNames The DITA classes, such as " topic/xref ".
   * @return The elements, <code>null</code> when there is no schema or it allows none of them.
   */
  public static CIElement[] getPossibleElements(String expectedAttributeName, WSTextXMLSchemaManager currentSchemaManager,
      int caretOffset, String[] fqNames) {
    if (currentSchemaManager == null || fqNames == null) {
      return null;
    }
    List<CIElement> allowed = null;
    try {
      WhatElementsCanGoHereContext context = currentSchemaManager.createWhatElementsCanGoHereContext(caretOffset);
      allowed = context != null ? currentSchemaManager.whatElementsCanGoHere(context) : null;
    } catch (BadLocationException e) {
      LoggerFactory.getLogger(ElementNameResolver.class.getName()).debug(e.getMessage(), e);
    }
    if (allowed == null) {
      return null;
    }
    List<CIElement> found = new ArrayList<>();
    for (String fqName : fqNames) {
      for (CIElement element : allowed) {
        if (DitaElementUtil.hasClass(element, fqName) && !found.contains(element)
            && (expectedAttributeName == null || DitaLinkUtil.hasAttribute(element, expectedAttributeName))) {
          found.add(element);
        }
      }
    }
    return found.isEmpty() ? null : found.toArray(new CIElement[0]);
  }
}
