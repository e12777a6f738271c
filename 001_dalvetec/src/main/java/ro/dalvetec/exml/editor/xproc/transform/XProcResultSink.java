package ro.dalvetec.exml.editor.xproc.transform;

import java.util.Map;

/**
 * Receives the outputs of an XProc pipeline, by port name.
 */
public interface XProcResultSink {
  /**
   * @param outputs The outputs of the pipeline, by port name.
   */
  void setOutputs(Map outputs);
}
