/*
 * Lists the roles a license server can have: master, backup or default.
 */
package ro.dalvetec.licensing.client;

/** The possible server roles.
 *
 */
public enum LicenseServerRole {
    MASTER, BACKUP, DEFAULT
}
