package ro.dalvetec.options;

/**
 * A reset names no option, while a single change gives its node path and key.
 */
public interface OptionsChangeListener {

    /* Called on reset to default.
     */
    void onReset();

    /* Single option changed.
     */
    void onOptionsChanged(String[] nodePath, String key, boolean liveProcess);
}
