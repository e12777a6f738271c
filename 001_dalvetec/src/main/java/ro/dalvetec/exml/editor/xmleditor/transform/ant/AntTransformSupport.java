package ro.dalvetec.exml.editor.xmleditor.transform.ant;

import ro.dalvetec.exml.editor.xmleditor.EditorContext;
import ro.dalvetec.exml.editor.xmleditor.MessageSink;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;

/**
 * The ant transform support.
 */
public interface AntTransformSupport {

  /**
   * Logs the message.
   */
  public static void logMessage(EditorContext editorContext, Scenario scenario, MessageSink sink, String msg, Object object) {
  }
}
