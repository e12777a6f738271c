package ro.dalvetec.exml.editor.xmleditor.transform.ant;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.exml.editor.EditorStatus;
import ro.dalvetec.exml.editor.xmleditor.TransformationStatus;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorPanel;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;

/**
 * Helper for reporting ANT build progress to the editor status area.
 */
public final class AntStatusReporter {

  /**
   * Prefix of ANT progress messages.
   */
  private static final String PROGRESS_PREFIX = "==> ";

  /**
   * Throwing here also blocks instantiation through reflection, not just through ordinary code.
   */
  private AntStatusReporter() {
    // Utility class.
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }

  /**
   * Report status based on ANT message.
   *
   * @param panel         The XML Editor Panel
   * @param scenario      The executed scenario
   * @param editorContext The editor context
   * @param message       The message to parse
   * @param detail        Optional additional detail
   */
  public static void reportStatus(final XmlEditorPanel panel, final Scenario scenario, TransformationStatus editorContext, final String message,
      final String detail) {
    String status = null;

    // Status goes to the editor panel only outside Eclipse, and only when both a panel and a
    // scenario are given; message itself must not be null.
    if (!PlatformDetector.isEclipse() && panel != null && scenario != null) {
      // Handle "==> " prefixed status
      if (message.startsWith(PROGRESS_PREFIX)) {
        String value = message.substring(PROGRESS_PREFIX.length()).trim();
        if(!value.isEmpty()) {
          status = value;
        }
      // handle things like "publish:"
      } else if (message.endsWith(":")) {
        // A "publish:" message yields "publish"; a lone ":" gives an empty value and is ignored.
        String value = message.substring(0, message.length() - 1).trim();
        if(!value.isEmpty()) {
          status = value;
        }
      }

      if (status != null) {
        // With scenario "Build", detail "PDF" and status "publish", the text becomes "Build - PDF
        // [publish]".
        StringBuilder statusBuilder = new StringBuilder(scenario.getName());
        if (detail != null) {
          statusBuilder.append(" - ").append(detail);
        }
        statusBuilder.append(" [").append(status).append("]");
        panel.setStatus(
            new EditorStatus(statusBuilder.toString(), false, 3, editorContext, false));
      }
    }
  }
}
