package ro.dalvetec.exml.editor.xmleditor;

/**
 * Lets the user choose the Schematron phase a validation runs in.
 */
public interface PhaseChooser {

  /**
   * Asks for a phase.
   *
   * @param phases The phases to choose from.
   * @return The chosen phase, or <code>null</code> if none was chosen.
   */
  String choosePhase(String[] phases);
}
