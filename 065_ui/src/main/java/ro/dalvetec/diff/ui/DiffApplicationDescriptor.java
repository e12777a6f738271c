/*
 * Supplies the diff application's fixed values to its base descriptor: a splash image resource,
 * the license component list, a preferences directory name, two bundling flags and the web
 * addresses for support, registration, buying, activation codes, version checks, downloads and the
 * main site. Every method is a stateless override.
 */
package ro.dalvetec.diff.ui;

import ro.dalvetec.exml.LicenseComponents;

/**
 * Application descriptor for the diff application.
 * 
 *
 */
public class DiffApplicationDescriptor extends BaseApplicationDescriptor {
    
    @Override
    public String getSplashImageResource() {
        // Leading slash makes this a classpath-root resource path.
        return "/images/SplashScreenDiffDirsApplication.jpg"; //$NON-NLS-1$
    }
    
    @Override
    public String[] getLicenseComponents() {
        // One-element array holding only the diff license component.
        return new String[] {LicenseComponents.getDiffComponent()};
    }

	@Override
	public String getPreferencesDirectory() {
		return "com.valtevik.diff";
	}
    
	@Override
	public boolean isBundledWithOxygen() {
		// Both bundling flags are false, so the application is treated as standalone.
		return false;
	}
	
	@Override
	public boolean isBundledWithSyncroSVN() {
		return false;
	}
	

    @Override
    public String getTechSupportURL() {
        return "http://www.diffapp.example/diff/techSupport.html";
    }

    @Override
    public String getRegisterURL() {
        return "http://www.diffapp.example/diff/register.html";
    }

    @Override
    public String getBuyURL() {
        return "http://www.diffapp.example/diff/buy.html"; //$NON-NLS-1$
    }
    
    @Override
    public String getActivationCodeURL() {
        return "http://www.diffapp.example/diff/registerCode.html"; //$NON-NLS-1$
    }

    @Override
    public String getCheckVersionURL() {
        return "http://www.diffapp.example/diff/diffVersion.php"; //$NON-NLS-1$
    }
    
    @Override
    public String getDownloadURL() {
        return "http://www.diffapp.example/diff/download.html"; //$NON-NLS-1$
    }
    
    @Override
    public String getWebsiteURL() {
        return "http://www.diffapp.example/diff";
    }

}
