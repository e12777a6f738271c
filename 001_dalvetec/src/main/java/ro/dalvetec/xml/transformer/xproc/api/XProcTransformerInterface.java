package ro.dalvetec.xml.transformer.xproc.api;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.results.iterator.ResultItem;

/**
 * What an XProc engine plug-in implements. The program loads the implementation in a class loader
 * of its own, creates it with its public no-argument constructor, initializes it with the pipeline,
 * then validates or runs the pipeline.
 */
public interface XProcTransformerInterface {
  /**
   * Sets the pipeline and the resolvers the engine uses.
   *
   * @param pipelineURI The URL of the pipeline.
   * @param uriResolver The class name of the resolver the engine loads documents through.
   * @param entityResolver The class name of the resolver of the entities of the documents.
   */
  void initialize(String pipelineURI, String uriResolver, String entityResolver);

  /**
   * @return <code>true</code> if {@link #validate()} checks the pipeline.
   */
  boolean supportsValidation();

  /**
   * Checks the pipeline without running it.
   *
   * @return The problems found, empty for none.
   */
  List<DocumentPositionedInfo> validate();

  /**
   * Runs the pipeline.
   *
   * @param inputs The documents of the input ports.
   * @param outputs Where the output ports write.
   * @param options The option values.
   * @param parametersPorts The parameters of the parameter ports.
   * @return The documents of each output port shown in the results, by port name.
   * @throws Exception When the pipeline fails.
   */
  Map<String, List<ResultItem>> transform(XProcInputPort[] inputs, XProcOutputPort[] outputs,
      XProcOption[] options, XProcParametersPort[] parametersPorts) throws Exception;

  /**
   * @return The messages of the last run.
   */
  List<DocumentPositionedInfo> getLastTransformationMessages();

  /**
   * Sets a configuration file of the engine. Engines that read no such file ignore it.
   *
   * @param configFile The file, or <code>null</code>.
   */
  default void setCalabashConfigFile(File configFile) {
    // Read by the engines that have a configuration file.
  }

  /**
   * Sets what adjusts the Saxon configuration the engine runs on. Engines that do not run on
   * Saxon ignore it.
   *
   * @param customizer Receives the Saxon configuration before the run.
   */
  default void setSaxonConfigurationCustomizer(Consumer<net.sf.saxon.Configuration> customizer) {
    // Used by the engines that run on Saxon.
  }
}
