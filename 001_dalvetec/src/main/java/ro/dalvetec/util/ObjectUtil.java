package ro.dalvetec.util;

/**
 * TODO
 */
public class ObjectUtil {
}
