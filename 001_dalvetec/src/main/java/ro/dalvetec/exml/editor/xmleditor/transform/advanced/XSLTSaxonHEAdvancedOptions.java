package ro.dalvetec.exml.editor.xmleditor.transform.advanced;

import java.util.Set;

import ro.dalvetec.annotations.dt.PersistentObjectField;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.exml.editor.xmleditor.transform.TransformationParameter;

/**
 * Advanced options used when Saxon HE is the current XSLT transformer.
 *
 */
@SkipObfuscate(classes=SkipLevel.PRIVATE, fields=SkipLevel.PRIVATE, methods=SkipLevel.PRIVATE)
public class XSLTSaxonHEAdvancedOptions extends SaxonHEAdvancedOptions  {
  
  /** Warning of source transformed with older version. */
  private boolean showVersionWarnings;
  
  /** Turn on or off DTD source validation. */
  private boolean dtdSourceValidation;
  
  /** DTD source validation is in recovery mode. */
  private boolean dtdSourceValidationRecover;
  
  /** Line numbering for source. */
  private boolean lineNumbering;

  /** Initial mode. */
  @PersistentObjectField (hasEditorVariables = false)
  private String initialMode;

  /** Initial template. */
  @PersistentObjectField (hasEditorVariables = false)
  private String initialTemplate;
  
  /** Trace into xpath expressions. */
  private boolean traceXPathExpression;

  /** The expand attribute default flag. */
  private boolean expandAttributeDefaults;
  
  /** The list containing static parameters for transformer. */
  private transient Set<TransformationParameter> xsltStaticParams;

  /**
   * @see ro.dalvetec.options.PersistentObject#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    boolean result = false;
    if (obj instanceof XSLTSaxonHEAdvancedOptions) {
      // Parent equality is checked before the local flags.
      if (super.equals(obj)) {
        XSLTSaxonHEAdvancedOptions other = (XSLTSaxonHEAdvancedOptions) obj;
        // xsltStaticParams is transient and is not compared.
        result = showVersionWarnings == other.showVersionWarnings &&      
                 dtdSourceValidation == other.dtdSourceValidation &&
                 dtdSourceValidationRecover == other.dtdSourceValidationRecover &&
                 lineNumbering == other.lineNumbering &&
                 traceXPathExpression == other.traceXPathExpression &&
                 expandAttributeDefaults == other.expandAttributeDefaults &&
                 Equaler.verifyEquals(initialMode, other.initialMode) &&
                 Equaler.verifyEquals(initialTemplate, other.initialTemplate);
      }
    }

    return result;
  }
  
  /**
   * @see ro.dalvetec.options.PersistentObject#hashCode()
   */
  @Override
  public int hashCode() {
    Boolean.valueOf(showVersionWarnings).hashCode();
    Boolean.valueOf(dtdSourceValidation).hashCode();
    Boolean.valueOf(dtdSourceValidationRecover).hashCode();
    Boolean.valueOf(lineNumbering).hashCode();
    Boolean.valueOf(traceXPathExpression).hashCode();
    // The hash is built from expandAttributeDefaults plus the initial mode and template. A null
    // string adds nothing.
    int result = Boolean.valueOf(expandAttributeDefaults).hashCode();
    if (initialMode != null) {
      result += initialMode.hashCode();
    }
    if (initialTemplate != null) {
      result += initialTemplate.hashCode();
    }
    return result;
  }
    
  /**
   * @param showVersionWarnings Show version warnings.
   */
  public void setShowVersionWarnings(boolean showVersionWarnings) {
    this.showVersionWarnings = showVersionWarnings;
  }

  /**
   * @return Show version warnings.
   */
  public boolean isShowVersionWarnings() {
    return showVersionWarnings;
  }

  /**
   * @param sources One of: 0 (validation on), 1 (validation off) or
   *  2 (validation with recovery).
   */
  public void setDtdSourceValidation(int sources) {
    // The two booleans encode three states, and recovery always implies validation. A value other
    // than 0, 1 or 2 leaves both flags unchanged.
    switch (sources) {
      case 0:
        dtdSourceValidation = true;
        dtdSourceValidationRecover = false;
        break;
      case 2:
        dtdSourceValidation = true;
        dtdSourceValidationRecover = true;
        break;
      case 1:
        dtdSourceValidation = false;
        dtdSourceValidationRecover = false;
        break;
    }
  }

  /**
   * @return One of: 0 (validation on), 1 (validation off) or
   *  2 (validation with recovery).
   */
  public int getDtdSourceValidation() {
    // Recovery is tested first, so a set recover flag always reads back as 2. With both flags
    // false, as by default, the result is 1.
    int result = 1;
    if (dtdSourceValidationRecover) {
      result = 2;
    } else if (dtdSourceValidation) {
      result = 0;
    }
    return result;
  }

  /**
   * @param lineNumbering Line numbering.
   */
  public void setLineNumbering(boolean lineNumbering) {
    this.lineNumbering = lineNumbering;
  }

  /**
   * @return Line numbering.
   */
  public boolean isLineNumbering() {
    return lineNumbering;
  }

  /**
   *  When true, the XPath expression evaluation are traced.
   *  
   * @param traceXPathExpression <code>true</code> to trace into XPath expressions.
   */
  public void setTraceIntoXPathExpression(boolean traceXPathExpression) {
    this.traceXPathExpression = traceXPathExpression;
  }

  /**
   *  When true the traceXPathExpression is enabled.
   *   
   * @return <code>true</code> if tracing into XPath expressions is enabled.
   */
  public boolean isTracingIntoXPathExpression() {
    return traceXPathExpression;
  }

  /**
   * @param expandAttributeDefaults expandAttributeDefaults
   */
  public void setExpandAttributeDefaults(boolean expandAttributeDefaults) {
    this.expandAttributeDefaults = expandAttributeDefaults;
  }

  /**
   * @return TRUE if attribute defaults are expanded.
   */
  public boolean isExpandAttributeDefaults() {
    return expandAttributeDefaults;
    
  }
  
  /**
   * Get the initial mode.
   * 
   * @return The initial mode.
   */
  public String getInitialMode() {
    return initialMode;
  }

  /**
   * Set the initial mode.
   * 
   * @param initialMode The initial mode.
   */
  public void setInitialMode(String initialMode) {
    this.initialMode = initialMode;
  }

  /**
   * Get the initial template.
   * 
   * @return The initial template.
   */
  public String getInitialTemplate() {
    return initialTemplate;
  }

  /**
   * Set the initial template.
   * 
   * @param initialTemplate The initial template.
   */
  public void setInitialTemplate(String initialTemplate) {
    this.initialTemplate = initialTemplate;
  }

  /**
   * @return the xsltStaticParams
   */
  public Set<TransformationParameter> getXsltStaticParams() {
    // Returns the stored set itself. It is transient and takes no part in equals or hashCode.
    return xsltStaticParams;
  }

  /**
   * @param xsltStaticParams the xsltStaticParams to set
   */
  public void setXsltStaticParams(Set<TransformationParameter> xsltStaticParams) {
    this.xsltStaticParams = xsltStaticParams;
  }
  
  /**
   * Creates the transformation command line arguments.
   * 
   * @param editedFileURL
   *          The current edited file URL.
   * @return the transformation command line arguments.
   */
  @Override
  public String getCommandLineOptions(String editedFileURL) {
    // Appended after the base -strip, -opt, -TP and -init arguments.
    StringBuilder result = new StringBuilder(super.getCommandLineOptions(editedFileURL));
    // Nothing DTD-related is emitted in config-file mode.
    if (!isUseConfigFile()) {
      // Uses the same three-state mapping as getDtdSourceValidation, where recover takes
      // precedence over on. For example, setDtdSourceValidation(2) yields " -dtd:recover".
      String dtdValidation = "off";
      if (dtdSourceValidationRecover) {
        dtdValidation = "recover";
      } else if (dtdSourceValidation) {
        dtdValidation = "on"; 
      } 
      result.append(" -dtd:").append(dtdValidation);
      // Each flag becomes on or off. With all defaults this appends " -l:off -versionmsg:off
      // -expand:off" after " -dtd:off". Tracing, initial mode and initial template are not emitted
      // here.
      result.append(" -l:").append((lineNumbering ? "on" : "off"));
      result.append(" -versionmsg:").append((showVersionWarnings ? "on" : "off"));
      result.append(" -expand:").append((expandAttributeDefaults ? "on" : "off"));
    }
    return result.toString();
  }
}
