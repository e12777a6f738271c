package ro.dalvetec.exml.editor.xmleditor.transform;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.util.editorvars.EditorVariables;
import ro.dalvetec.util.editorvars.expander.EditorVariableExpander;
import ro.dalvetec.util.editorvars.expander.OperationCancelledException;
import ro.dalvetec.util.editorvars.parser.ParseException;

/**
 * Expands the editor variables of the values used by transformations, templates and operations.
 * Besides the variables that {@link EditorVariables} knows, it answers the
 * <code>${ask(...)}</code> variables: from values given in advance, or by asking the user.
 */
public final class ParamValueExpander {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ParamValueExpander.class.getName());

  /**
   * The answers given for the parameters of scenarios, by scenario instance and parameter name.
   */
  private static final Map<String, List<String>> scenarioAnswers = new ConcurrentHashMap<>();

  /**
   * Asks the user when no answer was given in advance.
   */
  public interface AskHandler {

    /**
     * @param ask The question.
     * @return The answer, <code>null</code> if the user cancels.
     */
    String ask(AskRecord ask);
  }

  /**
   * The handler used to ask, <code>null</code> for the default dialog.
   */
  private static volatile AskHandler askHandler;

  /**
   * Private constructor.
   */
  private ParamValueExpander() {
  }

  /**
   * @param handler Asks the user; <code>null</code> restores the default dialog (no dialog in a
   *          headless environment, where the expansion is cancelled instead).
   */
  public static void setAskHandler(AskHandler handler) {
    askHandler = handler;
  }

  /**
   * Expands the editor variables of a text.
   *
   * @param text The text, may be <code>null</code>.
   * @param currentFileURL The URL of the current file, may be <code>null</code>.
   * @param interactive <code>true</code> to ask the user the <code>${ask(...)}</code> variables,
   *          <code>false</code> to leave them as they are.
   * @return The expanded text.
   * @throws CancelledException If the user cancels a question.
   */
  public static String expand(String text, String currentFileURL, boolean interactive) throws CancelledException {
    return expand(text, currentFileURL, interactive, null);
  }

  /**
   * Expands the editor variables of a text.
   *
   * @param text The text, may be <code>null</code>.
   * @param currentFileURL The URL of the current file, may be <code>null</code>.
   * @param interactive <code>true</code> to ask the user the <code>${ask(...)}</code> variables that
   *          have no answer in <code>askValues</code>, <code>false</code> to leave them as they are.
   * @param askValues The answers of the asks, in their order, may be <code>null</code>. The answers
   *          given by the user are added to it.
   * @return The expanded text.
   * @throws CancelledException If the user cancels a question; it carries the questions of the text.
   */
  public static String expand(String text, String currentFileURL, boolean interactive, List<String> askValues)
      throws CancelledException {
    if (text == null || !text.contains("${")) {
      return text;
    }
    String answered = answerAsks(text, interactive, askValues);
    return EditorVariables.expandEditorVariables(answered, currentFileURL);
  }

  /**
   * Replaces the asks of a text with their answers.
   *
   * @param text The text.
   * @param interactive <code>true</code> to ask the questions with no answer given in advance.
   * @param askValues The answers given in advance, in their order, may be <code>null</code>.
   * @return The text with the answered asks replaced.
   * @throws CancelledException If the user cancels a question.
   */
  private static String answerAsks(String text, boolean interactive, List<String> askValues)
      throws CancelledException {
    if (!text.contains("${" + AskRecord.ASK + "(")) {
      return text;
    }
    Iterator<String> given = askValues == null ? null : new ArrayList<>(askValues).iterator();
    List<AskRecord> asked = new ArrayList<>();
    EditorVariableExpander expander = new EditorVariableExpander();
    expander.register(AskRecord.ASK, v -> {
      AskRecord ask = AskRecord.fromVariable(v);
      asked.add(ask);
      if (given != null && given.hasNext()) {
        return given.next();
      }
      if (!interactive) {
        return null;
      }
      String answer = askUser(ask);
      if (answer == null) {
        throw new OperationCancelledException("The question was canceled: " + ask.getMessage());
      }
      if (askValues != null) {
        askValues.add(answer);
      }
      return answer;
    });
    try {
      return expander.expand(text);
    } catch (OperationCancelledException e) {
      List<AskRecord> all;
      try {
        all = AskRecord.extractAsks(text);
      } catch (ParseException | OperationCancelledException ex) {
        all = asked;
      }
      throw new CancelledException(all);
    } catch (ParseException e) {
      logger.debug(e.getMessage(), e);
      return text;
    }
  }

  /**
   * @param ask A question.
   * @return The answer of the user, <code>null</code> if the user cancels or cannot be asked.
   */
  private static String askUser(AskRecord ask) {
    AskHandler handler = askHandler;
    if (handler != null) {
      return handler.ask(ask);
    }
    if (GraphicsEnvironment.isHeadless()) {
      return null;
    }
    if (!ask.getOptions().isEmpty()) {
      List<String> values = new ArrayList<>(ask.getOptions().keySet());
      Object[] labels = ask.getOptions().values().toArray();
      int def = ask.getDefaultValue() == null ? 0 : Math.max(0, values.indexOf(ask.getDefaultValue()));
      Object chosen = JOptionPane.showInputDialog(null, ask.getMessage(), ask.getMessage(),
          JOptionPane.QUESTION_MESSAGE, null, labels, labels.length > 0 ? labels[def] : null);
      if (chosen == null) {
        return null;
      }
      for (int i = 0; i < labels.length; i++) {
        if (labels[i].equals(chosen)) {
          return values.get(i);
        }
      }
      return null;
    }
    return JOptionPane.showInputDialog(null, ask.getMessage(), ask.getDefaultValue());
  }

  /**
   * Expands the value of a scenario parameter. The answers the user gives to its asks are kept for
   * the scenario instance, so running it again does not ask again.
   *
   * @param value The value, may be <code>null</code>.
   * @param name The name of the parameter.
   * @param scenarioInstanceID The identifier of the running scenario, may be <code>null</code>
   *          (nothing is kept then).
   * @return The expanded value.
   * @throws CancelledException If the user cancels a question.
   */
  public static String expandParamValue(String value, String name, String scenarioInstanceID)
      throws CancelledException {
    if (scenarioInstanceID == null) {
      return expand(value, null, true, null);
    }
    List<String> answers = scenarioAnswers.computeIfAbsent(scenarioInstanceID + '\u0000' + name,
        k -> new java.util.concurrent.CopyOnWriteArrayList<>());
    return expand(value, null, true, answers);
  }

  /**
   * Forgets the answers kept for a scenario instance.
   *
   * @param scenarioInstanceID The identifier of the scenario instance.
   */
  public static void forgetAnswers(String scenarioInstanceID) {
    String prefix = scenarioInstanceID + '\u0000';
    scenarioAnswers.keySet().removeIf(k -> k.startsWith(prefix));
  }

  /**
   * Expands the variables of the insert string of a code template. The <code>${caret}</code> and
   * <code>${selection}</code> markers are left for the caller.
   *
   * @param insertString The insert string.
   * @param systemId The system ID of the edited document, may be <code>null</code>.
   * @param extendedCTabChar Accepted for the callers; it does not change the expansion.
   * @return The expanded string.
   * @throws CancelledException If the user cancels a question.
   */
  public static String expandParams(String insertString, String systemId, boolean extendedCTabChar)
      throws CancelledException {
    return expand(insertString, systemId, true, null);
  }

  /**
   * Expands the variables of a value that is a location or a content (file names, template
   * contents).
   *
   * @param value The value, may be <code>null</code>.
   * @param baseURL The URL the file variables are resolved against, may be <code>null</code>.
   * @param interactive <code>true</code> to ask the questions of the value.
   * @return The expanded value.
   * @throws CancelledException If the user cancels a question.
   */
  public static String expandValue(String value, String baseURL, boolean interactive) throws CancelledException {
    return expand(value, baseURL, interactive, null);
  }
}
