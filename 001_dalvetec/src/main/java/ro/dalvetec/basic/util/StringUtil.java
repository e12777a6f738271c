package ro.dalvetec.basic.util;

/**
 * TODO
 */
public class StringUtil {
}
