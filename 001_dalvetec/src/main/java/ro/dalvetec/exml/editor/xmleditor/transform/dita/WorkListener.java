package ro.dalvetec.exml.editor.xmleditor.transform.dita;

import java.util.List;
import javax.lang.model.element.Name;
import javax.swing.text.View;
import javax.xml.stream.Location;
import org.xml.sax.Parser;
import ro.dalvetec.basic.xml.encoding.EncodingChooser;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.ProblemsView;

/**
 * The work listener.
 */
public interface WorkListener {

  /**
   * Starts the work.
   */
  void startWork();

  /**
   * Ends the work.
   */
  void endWork();

  /**
   * Returns the encoding chooser.
   */
  EncodingChooser getEncodingChooser();

  /**
   * Updates the problem results.
   */
  void updateProblemResults(String editorLocation, List<? extends DocumentPositionedInfo> problems, ProblemsView problemsView);

  /**
   * Adds a problem result.
   */
  void addProblemResult( String editorLocation, DocumentPositionedInfo problem, ProblemsView problemsView, boolean loggable, boolean newParser);

  /**
   * Adds a result.
   */
  void addResult(String resultName, String resultContent2Add, String resultType);

  /**
   * Shows the error message.
   */
  void showErrorMessage(String errorMessage);
}
