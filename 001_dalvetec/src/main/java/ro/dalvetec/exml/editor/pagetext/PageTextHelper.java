package ro.dalvetec.exml.editor.pagetext;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.Document;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.ecss.dita.DITAImposedReferenceType;
import ro.dalvetec.ecss.dita.DITATextAccess;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.exml.workspace.api.PluginWorkspace;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;
import ro.dalvetec.exml.workspace.api.editor.page.WSEditorPage;
import ro.dalvetec.exml.workspace.api.editor.page.author.WSAuthorEditorPage;
import ro.dalvetec.exml.workspace.api.editor.page.text.xml.WSXMLTextEditorPage;

/**
 * Puts DITA key references in the edited document and shows where keys are defined.
 */
public final class PageTextHelper {
  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(PageTextHelper.class.getName());

  /**
   * No instances.
   */
  private PageTextHelper() {
  }

  /**
   * Inserts, at the caret of the editor's current page (its text or its Author page), a reference
   * to a key: a link (xref), a variable (a phrase), a media object (an image) or a figure holding
   * the key's image, in the element the schema allows there.
   *
   * @param keyInfo The key.
   * @param wSEditor The editor, may be <code>null</code> (nothing is inserted).
   * @param dITAImposedReferenceType How the key is used.
   */
  public static void insertKeyReference(KeyInfo keyInfo, WSEditor wSEditor, DITAImposedReferenceType dITAImposedReferenceType) {
    WSEditorPage page = wSEditor != null ? wSEditor.getCurrentPage() : null;
    if (keyInfo == null || page == null) {
      return;
    }
    String key = keyInfo.getKeyName();
    boolean image = dITAImposedReferenceType == DITAImposedReferenceType.MEDIA;
    boolean phrase = dITAImposedReferenceType == DITAImposedReferenceType.VARIABLE;
    try {
      if (page instanceof WSXMLTextEditorPage) {
        WSXMLTextEditorPage textPage = (WSXMLTextEditorPage) page;
        String fragment = dITAImposedReferenceType == DITAImposedReferenceType.FIGURE
            ? DITATextAccess.buildFigureKeyrefImageXMLToInsert(textPage, key, keyInfo.getNavTitle())
            : keyReference(DITATextAccess.computeKeyReferenceElementName(textPage, keyInfo, image, phrase, false),
                key, dITAImposedReferenceType);
        textPage.insertXMLFragment(fragment, textPage.getCaretOffset());
      } else if (page instanceof WSAuthorEditorPage) {
        WSAuthorEditorPage authorPage = (WSAuthorEditorPage) page;
        String fragment = dITAImposedReferenceType == DITAImposedReferenceType.FIGURE
            ? "<fig><title>" + BasicXmlUtil.escape(keyInfo.getNavTitle() != null ? keyInfo.getNavTitle() : "")
                + "</title><image keyref=\"" + BasicXmlUtil.escapeAttributeValue(key) + "\"/></fig>"
            : keyReference(image ? "image" : null, key, dITAImposedReferenceType);
        authorPage.getDocumentController().insertXMLFragmentSchemaAware(fragment, authorPage.getCaretOffset());
      }
    } catch (Exception e) {
      logger.warn(e.getMessage(), e);
    }
  }

  /**
   * @param elementName The element the schema allows, <code>null</code> for the usual one.
   * @param key The key.
   * @param type How the key is used.
   * @return The element referring to the key.
   */
  private static String keyReference(String elementName, String key, DITAImposedReferenceType type) {
    String name = elementName;
    if (name == null) {
      name = type == DITAImposedReferenceType.XREF ? "xref" : type == DITAImposedReferenceType.MEDIA ? "image" : "ph";
    }
    return "<" + name + " keyref=\"" + BasicXmlUtil.escapeAttributeValue(key) + "\"/>";
  }

  /**
   * Shows where a key is defined: the map that defines it opens on its text page (or is selected,
   * when it is the editor's document) with the element that defines the key selected.
   *
   * @param ki The key.
   * @param editorAccess The current editor.
   * @param selectedUrl The map that defines the key.
   */
  public static void showKeyDefinition(KeyInfo ki, WSEditor editorAccess, URL selectedUrl) {
    if (ki == null || selectedUrl == null) {
      return;
    }
    URL map = URLUtil.removeAnchor(selectedUrl);
    WSEditor definingEditor = editorAccess;
    if (editorAccess == null || editorAccess.getEditorLocation() == null
        || !map.sameFile(URLUtil.removeAnchor(editorAccess.getEditorLocation()))) {
      PluginWorkspace workspace = PluginWorkspaceProvider.getPluginWorkspace();
      if (workspace == null || !workspace.open(map, "Text")) {
        return;
      }
      definingEditor = workspace.getEditorAccess(map, PluginWorkspace.MAIN_EDITING_AREA);
    } else {
      definingEditor.changePage("Text");
    }
    WSEditorPage page = definingEditor != null ? definingEditor.getCurrentPage() : null;
    if (page instanceof WSXMLTextEditorPage) {
      WSXMLTextEditorPage textPage = (WSXMLTextEditorPage) page;
      String key = ki.getOriginalNotKeyScopedKeyName() != null ? ki.getOriginalNotKeyScopedKeyName() : ki.getKeyName();
      try {
        // The start tag whose "keys" attribute names the key.
        Document document = textPage.getDocument();
        Matcher tag = Pattern.compile("<[^<>]*\\skeys\\s*=\\s*(\"|')([^\"']*\\s)?" + Pattern.quote(key)
            + "(\\s[^\"']*)?\\1[^<>]*>").matcher(document.getText(0, document.getLength()));
        if (tag.find()) {
          textPage.select(tag.start(), tag.end());
        }
      } catch (Exception e) {
        logger.debug(e.getMessage(), e);
      }
    }
  }
}
