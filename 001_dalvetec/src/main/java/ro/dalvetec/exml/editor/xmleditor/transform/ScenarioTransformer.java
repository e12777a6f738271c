package ro.dalvetec.exml.editor.xmleditor.transform;

import ro.dalvetec.exml.editor.xmleditor.MessageSink;

import ro.dalvetec.exml.editor.xmleditor.EditorContext;

import javax.xml.transform.TransformerException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.security.Provider;
import javax.naming.Context;
import javax.xml.transform.Transformer;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.editor.xmleditor.TransformListener;
import ro.dalvetec.exml.editor.xmleditor.TransformationStatus;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorPanel;
import ro.dalvetec.xml.transformer.CancelCheck;
import ro.dalvetec.xml.transformer.TransformerConfig;

/**
 * The scenario transformer.
 */
public interface ScenarioTransformer {

  /**
   * Creates a scenario.
   */
  Scenario createScenario(String name);

  /**
   * Transforms.
   */
  TitleProvider transform( XmlEditorPanel panel, Scenario scenario, TransformListener listener, TransformationStatus editorContext) throws ErrorListException, IOException, TransformerException, CancelledException;

  /**
   * Opens the result.
   */
  void openResult(Scenario scenario, TitleProvider titleProvider) throws MalformedURLException;

  /**
   * Flushes.
   */
  void flush();

  /**
   * Musts the stop.
   */
  boolean mustStop();

  /**
   * Stops.
   */
  void stop();

  /**
   * Sets the custom listener.
   */
  void setCustomListener(CancelCheck listener);

  /**
   * Cancels a publishing in progress; transformers that do not publish have none to cancel.
   */
  default void cancelPublish() {
  }

  /**
   * Sets the configuration of the transformers the scenario runs; transformers that take no
   * configuration ignore it.
   *
   * @param transformerConfig The configuration.
   */
  default void setTransformerConfig(TransformerConfig transformerConfig) {
  }

  /**
   * Runs a scenario on the document of an editor context. Transformers that run on an editor
   * panel only do not support it.
   *
   * @param editorContext The editor context.
   * @param scenario The scenario.
   * @param listener Receives the progress and the errors.
   * @param sink Receives the messages of the transformation.
   * @return The result.
   * @throws ErrorListException When the transformation reports errors.
   * @throws IOException When a resource cannot be read or written.
   * @throws TransformerException When the transformation fails.
   * @throws CancelledException When the transformation is cancelled.
   */
  default TransformResult transform(EditorContext editorContext, Scenario scenario,
      TransformListener listener, MessageSink sink)
      throws ErrorListException, IOException, TransformerException, CancelledException {
    throw new UnsupportedOperationException(getClass().getName() + " runs on an editor panel only");
  }

  /**
   * Opens the result of a transformation run on an editor context. Transformers that run on an
   * editor panel only have no such result to open.
   *
   * @param scenario The scenario.
   * @param result The result.
   * @throws MalformedURLException When the location of the result is wrong.
   */
  default void openResult(Scenario scenario, TransformResult result) throws MalformedURLException {
    throw new UnsupportedOperationException(getClass().getName() + " runs on an editor panel only");
  }
}
