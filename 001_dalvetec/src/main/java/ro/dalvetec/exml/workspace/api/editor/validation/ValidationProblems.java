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
  /** The problems list: the infos given, which the filters read. */
  private List<DocumentPositionedInfo> problemsList;

  /**
   * Constructor.
   * @param infos The infos: the problems to filter.
   * @param value The value.
   */
  @SuppressWarnings("unchecked")
  public ValidationProblems(List infos, int value) {
    this.infos = infos;
    this.value = value;
    this.problemsList = infos;
  }

  /**
   * Get problems list.
   * @return The problems list.
   */
  public List<DocumentPositionedInfo> getProblemsList() {
    return problemsList;
  }
}
