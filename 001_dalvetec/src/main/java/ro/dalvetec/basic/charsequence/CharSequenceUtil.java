package ro.dalvetec.basic.charsequence;

/**
 * TODO
 */
public class CharSequenceUtil {
}
