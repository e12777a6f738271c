package ro.dalvetec.document;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * A document positioned info which can provide an extended report.
 */
@SkipObfuscate(
    classes = SkipLevel.NOT_SPECIFIED, 
    fields = SkipLevel.PUBLIC,
    methods = SkipLevel.PUBLIC)
@API(type=APIType.EXTENDABLE, src=SourceType.PUBLIC)
public interface ReportableDocumentPositionedInfo {
  
  /**
   * Returns an extended report of the error.
   * 
   * @return the extended report of the error.
   */
  String getReport();

}
