package ro.dalvetec.security.manager;

/**
 * TODO
 */
public class SandboxSecurityManagerInstaller {
}
