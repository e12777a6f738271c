package ro.dalvetec.exml.editor.xmleditor.operations;

import ro.dalvetec.xml.transformer.TransformerBundle;

/**
 * The late xsloperation.
 */
public interface LateXSLOperation extends IXMLEditorOperation {

  /**
   * Returns the cached trasformer.
   */
  TransformerBundle getCachedTrasformer();

  /**
   * Returns the compiled sch url.
   */
  String getCompiledSchUrl();

  /**
   * Returns the context node as xpath.
   */
  String getContextNodeAsXPath();

  /**
   * Returns the exec late fix param name.
   */
  String getExecLateFixParamName();

  /**
   * Returns the extensions.
   */
  String[] getExtensions();

  /**
   * Returns the late fix id.
   */
  String getLateFixId();

  /**
   * Returns the late fix param name.
   */
  String getLateFixParamName();

  /**
   * Returns the multiple fix idx.
   */
  String getMultipleFixIdx();

  /**
   * Returns the schema sys id.
   */
  String getSchemaSysId();

  /**
   * Returns the template mode.
   */
  String getTemplateMode();

  /**
   * Returns the user entries.
   */
  UserEntry[] getUserEntries();

  /**
   * Returns the user entries param name.
   */
  String getUserEntriesParamName();
}
