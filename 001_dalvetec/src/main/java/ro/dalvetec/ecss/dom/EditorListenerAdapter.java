package ro.dalvetec.ecss.dom;

import java.util.List;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.css.CssEditorKit;
import ro.dalvetec.exml.editor.ProblemsView;

/**
 * The editor listener adapter.
 */
public interface EditorListenerAdapter {
  /**
   * All invalidated.
   */
  void allInvalidated(boolean allCleared);

  /**
   * Editor kit changed.
   */
  void editorKitChanged(CssEditorKit oldEditorKit, CssEditorKit newEditorKit);

  /**
   * Modified state changed.
   */
  void modifiedStateChanged(Descriptor descriptor);

  /**
   * Loaded file changed.
   */
  void loadedFileChanged(Descriptor oldDescriptor);

  /**
   * Add problem result.
   */
  void addProblemResult(String description, DocumentPositionedInfo pos, ProblemsView prbView, boolean showWarn, boolean updateAll);

  /**
   * Update problems results.
   */
  void updateProblemsResults(String description, List<? extends DocumentPositionedInfo> positions, ProblemsView prbView);
}
