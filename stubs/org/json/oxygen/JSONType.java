package org.json.oxygen;

/**
 * Stand-in for the extended org.json's JSON value kinds: what a JSON text holds at the top.
 */
public enum JSONType {
  /** A string, number, boolean or null. */
  SIMPLE_TYPE,
  /** An array. */
  ARRAY_TYPE,
  /** An object. */
  OBJECT_TYPE
}
