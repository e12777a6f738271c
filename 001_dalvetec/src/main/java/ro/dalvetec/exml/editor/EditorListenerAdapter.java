package ro.dalvetec.exml.editor;

import java.util.List;
import javax.swing.text.View;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * The editor listener adapter.
 */
public class EditorListenerAdapter {

  /**
   * Editors the activated.
   */
  public void editorActivated() {
  }

  /**
   * Editors the changed.
   */
  public void editorChanged() {
  }

  /**
   * Editors the saved.
   */
  public void editorSaved() {
  }

  /**
   * Editors the closed.
   */
  public void editorClosed() {
  }

  /**
   * Modifieds the state changed.
   */
  public void modifiedStateChanged(Descriptor descriptor) {
  }

  /**
   * Loadeds the file changed.
   */
  public void loadedFileChanged(Descriptor oldDescriptor) {
  }

  /**
   * Adds a problem result.
   */
  public void addProblemResult(String description, DocumentPositionedInfo pos, ProblemsView prbView, boolean showWarn, boolean updateAll) {
  }

  /**
   * Updates the problems results.
   */
  public void updateProblemsResults(String description, List<? extends DocumentPositionedInfo> positions, ProblemsView prbView) {
  }
}
