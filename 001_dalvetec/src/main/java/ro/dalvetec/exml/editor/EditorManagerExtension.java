package ro.dalvetec.exml.editor;

import java.util.List;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.zip.ArchiveBrowser;

/**
 * What the main editor manager adds to the editor managers: recovery, the anchors of the
 * problem locations and the welcome page.
 */
public interface EditorManagerExtension {

  /**
   * @return Saves and removes the recovery copies of the documents.
   */
  AutorecoveryHandler getAutorecoveryHandler();

  /**
   * Anchors locations in a page so they follow its edits.
   *
   * @param editorPage The page.
   * @param locations The locations.
   */
  void updateAnchorsInDPIs(EditorPage editorPage, List<? extends DocumentPositionedInfo> locations);

  /**
   * @param browser Browses the archives from the welcome page.
   */
  void setArchiveBrowser(ArchiveBrowser browser);
}
