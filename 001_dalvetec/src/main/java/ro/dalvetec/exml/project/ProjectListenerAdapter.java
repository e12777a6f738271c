/*
 * Implements ScenarioException with four empty callbacks, so a subclass overrides only the ones it
 * needs.
 */
package ro.dalvetec.exml.project;

import java.io.File;
import java.net.URL;

public class ProjectListenerAdapter implements ScenarioException {

  @Override
  public void onClosed() {}

  @Override
  public void onRefresh() {}

  @Override
  public void onUrlChanged(URL url, boolean isFromBroker) {}

  @Override
  public void onFileChanged(File file) {}
}
