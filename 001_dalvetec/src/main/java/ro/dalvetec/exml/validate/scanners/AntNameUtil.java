package ro.dalvetec.exml.validate.scanners;

/**
 * The ant name util.
 */
public class AntNameUtil {
}
