package dev.gui.wizard;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/** One page of a wizard, found by its name; Back goes to the pane named by getBackPaneName(). */
public class WizardPane extends JPanel {

    protected String fBackPaneName;

    public WizardPane(String aName) {
        super(new BorderLayout(0, 8));
        setName(aName);
        setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
    }

    /** Called by Finish; 1 accepts the pane, 0 keeps the user on it. */
    public int finish() {
        return 1;
    }

    public String getBackPaneName() {
        return fBackPaneName;
    }

    public void setBackPaneName(String aName) {
        fBackPaneName = aName;
    }

    public void activate() {
    }

    /** Called when the wizard leaves this pane or closes; activate() when it shows it. */
    public void deactivate() {
    }
}
