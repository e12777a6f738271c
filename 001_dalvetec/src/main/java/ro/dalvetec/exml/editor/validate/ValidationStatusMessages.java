package ro.dalvetec.exml.editor.validate;

import java.net.URL;
import java.util.List;
import java.util.Objects;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.scenario.BaseScenario;

/**
 * The status codes of a validation and the messages that report them in the status bar, the
 * results view and the tooltip of the validate action.
 */
public final class ValidationStatusMessages {
  /**
   * Status: the validation runs.
   */
  public static final int STATUS_VALIDATING = 0;
  /**
   * Status: the validation found no error.
   */
  public static final int STATUS_SUCCESSFUL = 1;
  /**
   * Status: the validation found errors or did not finish.
   */
  public static final int STATUS_FAILED = 2;

  /**
   * Static methods only.
   */
  private ValidationStatusMessages() {
  }

  /**
   * @param errors The number of errors.
   * @param warnings The number of warnings.
   * @param infos The number of informations.
   * @param canceled <code>true</code> when the validation was canceled.
   * @return {@link #STATUS_FAILED} when there are errors or the validation was canceled, else
   * {@link #STATUS_SUCCESSFUL}.
   */
  public static int computeStatus(int errors, int warnings, int infos, boolean canceled) {
    return errors > 0 || canceled ? STATUS_FAILED : STATUS_SUCCESSFUL;
  }

  /**
   * @param errors The number of errors.
   * @param warnings The number of warnings.
   * @param infos The number of informations.
   * @param fatals The number of fatal errors.
   * @return The message of a validation canceled after finding these problems.
   */
  public static String getCanceledMessage(int errors, int warnings, int infos, int fatals) {
    return "Validation canceled" + counts(errors + fatals, warnings, infos);
  }

  /**
   * @param errors The number of errors.
   * @param warnings The number of warnings.
   * @param infos The number of informations.
   * @param fatals The number of fatal errors.
   * @return The message of a validation that found errors.
   */
  public static String getErrorsMessage(int errors, int warnings, int infos, int fatals) {
    return "Validation failed" + counts(errors + fatals, warnings, infos);
  }

  /**
   * @param warnings The number of warnings.
   * @param infos The number of informations.
   * @param fatals The number of fatal errors (always 0 for a successful validation).
   * @return The message of a validation that found no error.
   */
  public static String getSuccessMessage(int warnings, int infos, int fatals) {
    return "Validation successful" + counts(fatals, warnings, infos);
  }

  /**
   * Lists the non zero counts: ". Errors: 2, Warnings: 1".
   *
   * @param errors The number of errors.
   * @param warnings The number of warnings.
   * @param infos The number of informations.
   * @return The counts, or an empty string when all are 0.
   */
  private static String counts(int errors, int warnings, int infos) {
    StringBuilder sb = new StringBuilder();
    append(sb, "Errors", errors);
    append(sb, "Warnings", warnings);
    append(sb, "Info", infos);
    return sb.length() > 0 ? ". " + sb : "";
  }

  /**
   * Appends a count when it is not 0.
   *
   * @param sb The text.
   * @param label The label of the count.
   * @param count The count.
   */
  private static void append(StringBuilder sb, String label, int count) {
    if (count > 0) {
      if (sb.length() > 0) {
        sb.append(", ");
      }
      sb.append(label).append(": ").append(count);
    }
  }

  /**
   * @param check <code>true</code> for a validation asked for, <code>false</code> for one as you
   *     type; both report under the same title, so the validation as you type refreshes the results
   *     of the one asked for.
   * @param systemId The validated document.
   * @param status The status, one of the STATUS constants.
   * @return The message reporting the status.
   */
  public static String getStatusMessage(boolean check, String systemId, int status) {
    String operation = "Validation";
    String result;
    if (status == STATUS_VALIDATING) {
      result = " in progress";
    } else if (status == STATUS_SUCCESSFUL) {
      result = " successful";
    } else {
      result = " failed";
    }
    return operation + result + (systemId != null ? " - " + systemId : "");
  }

  /**
   * @param problems The problems found.
   * @return <code>true</code> when they come from a DITA map completeness check.
   */
  public static boolean isDitaCompleteness(List<DocumentPositionedInfo> problems) {
    if (problems != null) {
      for (DocumentPositionedInfo problem : problems) {
        String engine = problem.getEngineName();
        if (ValidationUnit.DITA_MAP_ENGINE.equals(engine) || ValidationUnit.DITA_PROJECT_ENGINE.equals(engine)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * @param location The location of the edited document.
   * @param page The editor page.
   * @return The tooltip of the validate action, naming the scenarios that validate the document,
   * or <code>null</code> when none is associated.
   */
  public static String getValidationTooltip(URL location, ValidationEditorPage page) {
    List<BaseScenario> scenarios = ValidationScenarioManager.getInstance().getScenarios(location, page, true);
    if (scenarios == null || scenarios.isEmpty()) {
      return null;
    }
    StringBuilder sb = new StringBuilder("Validate with: ");
    for (int i = 0; i < scenarios.size(); i++) {
      if (i > 0) {
        sb.append(", ");
      }
      sb.append(scenarios.get(i).getName());
    }
    return sb.toString();
  }

  /**
   * @param newKey The key of the schemas the scanner is needed for.
   * @param lastKey The key of the schemas of the current scanner.
   * @return <code>true</code> when the scanner must be created again.
   */
  public static boolean needsRescan(String newKey, String lastKey) {
    return !Objects.equals(newKey, lastKey);
  }
}
