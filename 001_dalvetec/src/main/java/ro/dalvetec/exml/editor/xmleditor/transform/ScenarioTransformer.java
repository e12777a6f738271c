package ro.dalvetec.exml.editor.xmleditor.transform;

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
  TitleProvider transform( XmlEditorPanel panel, Scenario scenario, TransformListener listener, TransformationStatus editorContext) throws ErrorListException, IOException, Transformer;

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
   * Cancels the publish.
   */
  void cancelPublish();

  /**
   * Sets the transformer config.
   */
  void setTransformerConfig(TransformerConfig transformerConfig);
}
