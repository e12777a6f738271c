package ro.dalvetec.contentcompletion.nvdl;

import java.net.URL;

import ro.dalvetec.contentcompletion.xml.relaxng.RelaxNGSchemaReader;
import ro.dalvetec.util.Resource;

/**
 * Specific completion handler for NVDL files.
 */
public class NvdlCompletionHandler extends RelaxNGSchemaReader{
  /**
   * NVDL Schema URL.
   */
  private static final URL nvdlSchemaUrl =
      Resource.getResource("/builtin/nvdl.rng");
  
  /**
   * Creates a new NVDL completion handler that reads the NVDL schema.
   */
  public NvdlCompletionHandler(){
    // Mode names and mode references are completed from the modes found in the edited document.
    setSchemaURL(nvdlSchemaUrl);
    setAttributeValueCompletion(new NvdlModeValueProvider());
  }
}
