package ro.dalvetec.exml.editor;

import ro.dalvetec.ui.ranges.RangeType;

/**
 * Every constant inherits the null range type and null title below, so callers get neither from
 * this enum.
 */
public enum ProblemsView implements ProblemCategory, ViewMode, OperationResultsModel {
    /**
     * Used by the transformation operation.
     */
    TRANSFORMATION,

    /**
     * Used by the batch transformation operation.
     */
    BATCH_TRANSFORMATION,

    /**
     * Used by the debugging operation.
     */
    DEBUGGING,
    
    /**
     * Used by the validation operation.
     */
    VALIDATION,
    
    /**
     * Used by the batch validation operation.
     */
    BATCH_VALIDATION,
    
    /**
     * Used by the archive validation operation.
     */
    ARCHIVE_VALIDATION,
    
    /**
     * Used by the DITA completeness check operation.
     */
    DITA_COMPLETENESS,
    
    /**
     * Used by the XPath execution
     */
    XPATH_EXECUTION,
    
    /**
     * Used by the XQuery execution
     */
    XQUERY_EXECUTION,
    
    /**
     * Used by the author operations.
     */
    AUTHOR,

    /**
     * Used by the generic check operation.
     */
    GENERIC,

    /**
     * Used by the Markdown to DITA conversion.
     */
    CONVERT_MD_TO_DITA;

    @Override
    public RangeType getRangeType() {
      return null;
    }

    @Override
    public String getTitle() {
      return null;
    }
}
