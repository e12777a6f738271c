package ro.dalvetec.basic.xml.encoding;

/**
 * TODO
 */
public class EncodingDetectorImpl {
}
