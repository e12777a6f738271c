package ro.dalvetec.junit;

/**
 * TODO
 */
public enum TestCaseConstants {
}
