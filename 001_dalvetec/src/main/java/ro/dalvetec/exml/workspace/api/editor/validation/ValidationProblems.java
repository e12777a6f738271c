package ro.dalvetec.exml.workspace.api.editor.validation;

import ro.dalvetec.document.DocumentPositionedInfo;

import java.util.List;

/**
 * The validation problems.
 */
public class ValidationProblems {
  /** The infos. */
  private List infos;
  /** The value. */
  private int value;
  /** The problems list. */
  private List<DocumentPositionedInfo> problemsList;

  /**
   * Constructor.
   * @param infos The infos.
   * @param value The value.
   */
  public ValidationProblems(List infos, int value) {
    this.infos = infos;
    this.value = value;
  }

  /**
   * Get problems list.
   * @return The problems list.
   */
  public List<DocumentPositionedInfo> getProblemsList() {
    return problemsList;
  }
}
