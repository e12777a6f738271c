package ro.dalvetec.exml.masterfiles;

/**
 * The callback wrapper.
 */
public class CallbackWrapper {
}
