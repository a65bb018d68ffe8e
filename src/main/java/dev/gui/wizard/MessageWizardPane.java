/*
 * An empty wizard pane named Message, with WizardPane's default behaviour.
 */
package dev.gui.wizard;

public class MessageWizardPane extends WizardPane {

    public MessageWizardPane() {
        super("Message"); //$NON-NLS-1$
    }
}
