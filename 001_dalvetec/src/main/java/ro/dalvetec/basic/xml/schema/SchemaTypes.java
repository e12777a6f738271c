package ro.dalvetec.basic.xml.schema;

/**
 * Schema types.
 */
public interface SchemaTypes {
  
  /**
   * No schema info detected.
   */
  public static final int ST_NOT_SPECIFIED = 0;

  /**
   * DTD detected.
   */
  public static final int ST_DTD        = 1;

  /**
   * XML Schema detected.
   */
  public static final int ST_XMLSCHEMA        = 2;

  /**
   * Relax NG Compact detected.
   */
  public static final int ST_RNC              = 3;
  /**
   * Relax NG detected.
   */
  public static final int ST_RNG              = 4;
  /**
   * XML Schema with Schematron detected.
   */
  public static final int ST_XMLSCHEMA_SCH   = 5;
  /**
   * RNG with Schematron detected.
   */
  public static final int ST_RNG_SCH         = 6;
  /**
   * Schematron.
   */
  public static final int ST_SCH              = 7;
  /*
   * Nonstandard multi schema (NVDL).
   */
  public static final int ST_NVDL = 9;
  
  /*
   * JSON.
   */
  public static final int ST_JSON = 10;
  
  /*
   * JSON Schema.
   */
  public static final int ST_JSON_SCHEMA = 11;
}
