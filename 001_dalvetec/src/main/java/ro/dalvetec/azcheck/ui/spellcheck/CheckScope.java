/*
 * Names where a spell check was started: the DITA Maps Manager, the project view, or globally.
 */
package ro.dalvetec.azcheck.ui.spellcheck;

public enum CheckScope {
  DITA_MAPS_MANAGER,
  PROJECT_VIEW,
  GLOBAL;
}
