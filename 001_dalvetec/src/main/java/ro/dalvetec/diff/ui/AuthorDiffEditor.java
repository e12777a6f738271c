package ro.dalvetec.diff.ui;

import java.awt.Window;

/**
 * Stand-in for the visual (Author) diff editor: the visual rendering of the compared documents is
 * not rebuilt, so the compare panel shows them as text in this editor when its text editor is
 * hidden. It edits and reports its content like the text diff editor.
 */
public class AuthorDiffEditor extends TextDiffEditor {

  /**
   * Constructor.
   *
   * @param owner The window of the compare panel, may be <code>null</code>.
   * @param host The host of the editor, may be <code>null</code>.
   */
  public AuthorDiffEditor(Window owner, DiffEditorHost host) {
    super(false, host);
  }
}
