package com.jp.protection.gui.dialogs.pro.panes;

import com.jp.protection.gui.dialogs.pro.LicenseLockWizard;

import dev.gui.wizard.ProgressWizardPane;

import javax.swing.SwingUtilities;

/** Runs the wizard's lockLicense() on a thread of its own while shown, then processLockLicenseResult(). */
public class LicenseLockProgressPane extends ProgressWizardPane {

    protected Thread fThread;

    public LicenseLockProgressPane() {
        super("LicenseLockProgress"); //$NON-NLS-1$
    }

    @Override
    public void activate() {
        fThread = new Thread(this::lockLicense, getName());
        fThread.start();
    }

    protected void lockLicense() {
        Thread thread = Thread.currentThread();
        LicenseLockWizard wizard = (LicenseLockWizard) SwingUtilities.getWindowAncestor(this);
        wizard.lockLicense();
        SwingUtilities.invokeLater(() -> {
            // An attempt that was interrupted has no result to process.
            if (fThread == thread) {
                fThread = null;
                wizard.processLockLicenseResult();
            }
        });
    }

    @Override
    public void deactivate() {
        if (fThread != null) {
            fThread.interrupt();
            fThread = null;
        }
    }

    @Override
    public int finish() {
        return 0;
    }
}
