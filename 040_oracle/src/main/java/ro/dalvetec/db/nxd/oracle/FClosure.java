/*
 * Declares an empty package-private class with no members.
 */
package ro.dalvetec.db.nxd.oracle;

class FClosure {}
