package ro.dalvetec.exml.editor;

import java.util.List;
import javax.swing.text.View;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * An editor listener whose callbacks do nothing: a listener overrides only those it needs.
 */
public class EditorListenerAdapter extends EditorListener {

  /**
   * Called when the editor activated.
   */
  public void editorActivated() {
  }

  /**
   * Called when the editor changed.
   */
  public void editorChanged() {
  }

  /**
   * Called when the editor saved.
   */
  public void editorSaved() {
  }

  /**
   * Called when the editor closed.
   */
  public void editorClosed() {
  }

  /**
   * Called when the modified state changed.
   */
  public void modifiedStateChanged(Descriptor descriptor) {
  }

  /**
   * Called when the loaded file changed.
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
