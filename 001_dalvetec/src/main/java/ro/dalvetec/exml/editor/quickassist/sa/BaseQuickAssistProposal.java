package ro.dalvetec.exml.editor.quickassist.sa;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.doctype.DebugTracer;

/**
 * Base class for quick assist proposals that traces the invoked command.
 */
public abstract class BaseQuickAssistProposal implements SAQuickAssistProposal {

  /**
   * The messages bundle.
   */
  protected static final Translator bundleMessages = I18nSupport.getTranslator();

  /**
   * Final, so every proposal is traced the same way. Subclasses implement performAction instead.
   */
  @Override
  public final void apply() {
    String commandName = getCommandName();
    // Tracing, as "COMMAND_CALL/QUICK_ASSIST/<name>", happens only with debug logging on and a
    // non-null name. The action always runs.
    if (commandName != null && DebugTracer.isDebugLogging()) {
      StringBuilder  traceBuffer = new StringBuilder();
      traceBuffer.append("COMMAND_CALL/");
      traceBuffer.append("QUICK_ASSIST/").append(commandName);
      DebugTracer.getInstance().onMessage(traceBuffer.toString());
    }
    performAction();
  }
  
  /**
   * Apply the quick assist action
   */
  protected abstract void performAction();
  
  /**
   * Get the associated command name for the quick assist
   * @return
   *   the command name
   */
  protected abstract String getCommandName();
  
  /**
   * @see ro.dalvetec.exml.editor.quickassist.IQuickAssistProposal#isQuickFix()
   */
  @Override
  public boolean isQuickFix() {
    return false;
  }
}
