/*
 * An empty wizard pane named InternetConnection, with WizardPane's default behaviour.
 */
package dev.gui.wizard;

public class InternetConnectionWizardPane extends WizardPane {

    public InternetConnectionWizardPane() {
        super("InternetConnection"); //$NON-NLS-1$
    }
}
