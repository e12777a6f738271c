package ro.dalvetec.exml.indexer;

/**
 * The stop words preferences.
 */
public class StopWordsPreferences {
}
