package ro.dalvetec.options;

/**
 * TODO
 */
public class OptionsTreeBase {
}
