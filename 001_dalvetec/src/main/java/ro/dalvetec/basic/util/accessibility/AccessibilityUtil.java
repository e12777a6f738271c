package ro.dalvetec.basic.util.accessibility;

/**
 * TODO
 */
public class AccessibilityUtil {
}
