/*
 * Turns messages from the Calabash run-time into DocumentPositionedInfo entries in a set supplied
 * by the caller, which the caller reads after loading or running the pipeline. Throwables go
 * through XProcUtils.processException, with the warning flag true only for warnings. Step messages
 * are built here with the node's document URI and line, or the pipeline URI and -1 when no node is
 * given.
 */
package ro.dalvetec.xml.transformer.xproc.calabash;

import com.xmlcalabash.core.XProcMessageListener;
import com.xmlcalabash.core.XProcRunnable;
import com.xmlcalabash.core.XProcRuntime;

import java.util.Set;

import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.XdmNode;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * This is error listener for Calabash XProcessor
 * 
 */
public class XProcErrorListener implements XProcMessageListener {
  
  /**
   * Pipeline run-time.
   */
  private final XProcRuntime runtime;
  
  /**
   * List of messages.
   */
  private final Set<DocumentPositionedInfo> dpis;
  
  /**
   * Pipeline URI
   */
  private final String pipelineURI;

  /**
   * Constructor
   * 
   * @param messages List of messages.
   * @param runtime The pipeline run-time.
   * @param pipelineURI Pipeline URI
   */
  public XProcErrorListener(Set<DocumentPositionedInfo> messages, XProcRuntime runtime, String pipelineURI) {
    // The caller's set is kept as is, so each added message shows up in the caller's collection.
    this.dpis = messages;
    this.runtime = runtime;
    this.pipelineURI = pipelineURI;
  }

  @Override
  public void error(Throwable t) {
    dpis.add(XProcUtils.processException(t, runtime, pipelineURI, false));
  }
  
  @Override
  public void warning(Throwable t) {
    dpis.add(XProcUtils.processException(t, runtime, pipelineURI, true));
  }

  @Override
  public void error(XProcRunnable step, XdmNode node, String message,
      QName code) {
    // With message M, code C and run-time text E for C, the result is "C : M (E)", or "C : M" when
    // E is null; without a code it is just M.
    StringBuilder sb = new StringBuilder(message);
    if (code != null) {
      sb.insert(0, code.toString() + " : ");
      String error = XProcUtils.errorMessage(code, runtime);
      if (error != null) {
        sb.append(" (").append(error).append(')');
      }
    }
    
    // The column is always -1, and the line is -1 when there is no node.
    DocumentPositionedInfo dpi =  new DocumentPositionedInfo(
        DocumentPositionedInfo.SEVERITY_ERROR,
        sb.toString(),
        node == null ? pipelineURI : node.getDocumentURI().toString(),
        node == null ? -1 : node.getLineNumber(),
        -1);
    // The code is passed on even when null, so the additional info is attached in every case.
    dpi.setAdditionalInfo(XProcUtils.processErrorCode(code));
    dpis.add(dpi);
  }
  
  @Override
  public void warning(XProcRunnable step, XdmNode node, String message) {
    dpis.add(new DocumentPositionedInfo(
        DocumentPositionedInfo.SEVERITY_WARN,
        message,
        node == null ? pipelineURI : node.getDocumentURI().toString(),
        node == null ? -1 : node.getLineNumber(),
        -1));
  }

  @Override
  public void info(XProcRunnable step, XdmNode node, String message) {
    dpis.add(new DocumentPositionedInfo(
        DocumentPositionedInfo.SEVERITY_INFO,
        message,
        node == null ? pipelineURI : node.getDocumentURI().toString(),
        node == null ? -1 : node.getLineNumber(),
        -1));
  }
  
  /**
   * The fine, finer and finest levels are dropped, so only errors, warnings and info reach the
   * set.
   */
  @Override
  public void fine(XProcRunnable step, XdmNode node, String message) {}
  
  @Override
  public void finer(XProcRunnable step, XdmNode node, String message) {}

  @Override
  public void finest(XProcRunnable step, XdmNode node, String message) {}
}
