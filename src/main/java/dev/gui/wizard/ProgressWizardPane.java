/*
 * Adds a vertical box of Operation rows to the top of a wizard pane. Each row shows a name, with
 * its description as tooltip, and a status label. The label's text is the dev.gui.wizard.Res entry
 * for the status code plus any extra status text. Rows may be changed from a worker thread; the
 * visible changes are moved onto the Swing event thread.
 */
package dev.gui.wizard;

import java.awt.BorderLayout;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/** A pane that lists operations, one row each, with the status of each. */
public class ProgressWizardPane extends WizardPane {

    static ResourceBundle res = ResourceBundle.getBundle("dev.gui.wizard.Res"); //$NON-NLS-1$

    protected Box fOperations = Box.createVerticalBox();

    public ProgressWizardPane(String aName) {
        super(aName);
        add(fOperations, BorderLayout.NORTH);
    }

    public void addOperation(Operation anOperation) {
        fOperations.add(anOperation);
    }

    /** A row: name, status (1 blank, 2 running, 3 done, 4 failed) and text; set from any thread. */
    public static class Operation extends JPanel {

        protected JLabel fNameLabel;
        protected JLabel fStatusLabel = new JLabel();
        protected int fStatus = 1;
        protected String fStatusText;

        public Operation(String aName, String aDescription) {
            super(new BorderLayout(12, 0));
            fNameLabel = new JLabel(aName);
            fNameLabel.setToolTipText(aDescription);
            add(fNameLabel, BorderLayout.WEST);
            add(fStatusLabel, BorderLayout.CENTER);
        }

        public void setStatus(int aStatus) {
            fStatus = aStatus;
            update();
        }

        public void setStatusText(String aText) {
            fStatusText = aText;
            update();
        }

        @Override
        public void setVisible(boolean aVisible) {
            // Showing or hiding goes through the event thread, so a worker can toggle a row;
            // called from another thread, the change takes effect later, not on return.
            onEventThread(() -> super.setVisible(aVisible));
        }

        protected void update() {
            // The bundle key is "Status_" plus the code, followed by a space and the status text
            // if any; the test expects status 4 with a refusal text to read "Failed. " plus that
            // text. A code with no bundle entry makes getString throw.
            String text = res.getString("Status_" + fStatus) //$NON-NLS-1$
                    + (fStatusText != null ? " " + fStatusText : ""); //$NON-NLS-1$ //$NON-NLS-2$
            // The label text is fixed now, but the tooltip reads fStatusText when the update
            // actually runs.
            onEventThread(() -> {
                fStatusLabel.setText(text);
                fStatusLabel.setToolTipText(fStatusText);
            });
        }

        protected static void onEventThread(Runnable aRunnable) {
            if (SwingUtilities.isEventDispatchThread()) {
                aRunnable.run();
            } else {
                // Off the event thread the change is queued and the caller does not wait for it.
                SwingUtilities.invokeLater(aRunnable);
            }
        }
    }
}
