package ro.dalvetec.exml.controllers;

/**
 * The find progress listener.
 */
public interface FindProgressListener {
}
