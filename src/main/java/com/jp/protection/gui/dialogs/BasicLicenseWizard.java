/*
 * Hosts wizard panes in a modal dialog: an icon on the left, a CardLayout of panes keyed by each
 * pane's name in the centre, and Back, Finish and Cancel below. setActiveWizardPane switches
 * cards, calling deactivate on the old pane and activate on the new one. Back goes to the pane
 * that the active pane names as its back pane. executeModal blocks until the dialog is hidden and
 * reports whether Finish set modal result 1, which happens only when the active pane's finish()
 * returned 1. error() shows a message from any thread.
 */
package com.jp.protection.gui.dialogs;

import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.ProductInfo;

import dev.gui.wizard.WizardPane;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.lang.reflect.InvocationTargetException;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/** A modal wizard dialog: an icon, the active pane and the Back, Finish and Cancel buttons. */
public class BasicLicenseWizard extends JDialog {

    static ResourceBundle res = ResourceBundle.getBundle("com.jp.protection.gui.dialogs.Res"); //$NON-NLS-1$

    protected ProductInfo fProductInfo;
    protected WizardPane fActiveWizardPane;
    /**
     * 1 means the dialog was closed by a successful Finish; executeModal resets it to 0 before
     * each run.
     */
    protected int fModalResult;

    protected JLabel fIconLabel = new JLabel();
    protected JPanel fPanes = new JPanel(new CardLayout());
    protected JButton fBackButton = new JButton(res.getString("Back")); //$NON-NLS-1$
    protected JButton fFinishButton = new JButton(res.getString("Finish")); //$NON-NLS-1$
    protected JButton fCancelButton = new JButton(res.getString("Cancel")); //$NON-NLS-1$

    public BasicLicenseWizard(Component anOwner) {
        // With a null owner, getFrameForComponent gives JOptionPane's shared root frame; true
        // makes the dialog modal, so setVisible(true) blocks until it is hidden.
        super(JOptionPane.getFrameForComponent(anOwner), true);
        // The close box only hides the dialog, which ends executeModal with the result as it
        // stands, 0 unless Finish succeeded.
        setDefaultCloseOperation(HIDE_ON_CLOSE);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        buttons.add(fBackButton);
        buttons.add(fFinishButton);
        buttons.add(fCancelButton);
        getContentPane().add(fIconLabel, BorderLayout.WEST);
        getContentPane().add(fPanes, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);

        // The target is looked up by name among the added panes, so the back name must be the name
        // of a pane added with addWizardPane.
        fBackButton.addActionListener(e -> setActiveWizardPane(getWizardPane(fActiveWizardPane.getBackPaneName())));
        fFinishButton.addActionListener(e -> {
            // Any value other than 1 keeps the dialog open on the current pane, e.g. 0 when a
            // required choice or field is empty.
            if (doFinish() == 1) {
                setModalResult(1);
                setVisible(false);
            }
        });
        // Cancel leaves the modal result at the 0 that executeModal set.
        fCancelButton.addActionListener(e -> setVisible(false));
    }

    public void setProductInfo(ProductInfo aProductInfo) {
        fProductInfo = aProductInfo;
    }

    public LicenseReader getLicenseReader() {
        return null;
    }

    public void setWizardIcon(Icon anIcon) {
        fIconLabel.setIcon(anIcon);
    }

    public void addWizardPane(WizardPane aPane) {
        // The pane's name is the card key that getWizardPane matches and CardLayout.show uses, so
        // it must be set before the pane is added.
        fPanes.add(aPane, aPane.getName());
    }

    protected WizardPane getWizardPane(String aName) {
        for (Component pane : fPanes.getComponents()) {
            if (pane.getName().equals(aName)) {
                return (WizardPane) pane;
            }
        }
        return null;
    }

    public void setActiveWizardPane(WizardPane aPane) {
        if (fActiveWizardPane != null) {
            fActiveWizardPane.deactivate();
        }
        fActiveWizardPane = aPane;
        ((CardLayout) fPanes.getLayout()).show(fPanes, aPane.getName());
        // WizardPane's back name is null by default, so a first pane shows Back disabled.
        fBackButton.setEnabled(aPane.getBackPaneName() != null);
        // activate runs last, after the card is shown, so a pane that starts work on activation is
        // already inside the dialog.
        aPane.activate();
    }

    public void setModalResult(int aModalResult) {
        fModalResult = aModalResult;
    }

    /** True when the wizard closed with modal result 1. */
    public boolean executeModal() {
        fModalResult = 0;
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
        // Lets the pane shown at close stop what it runs, e.g. a worker thread; an active pane
        // must have been set before executeModal is called.
        fActiveWizardPane.deactivate();
        return fModalResult == 1;
    }

    protected int doFinish() {
        return fActiveWizardPane.finish();
    }

    /** Called from any thread, returns once the user closed the message. */
    public void error(String aMessage) {
        Runnable show = () -> JOptionPane.showMessageDialog(this, aMessage, getTitle(), JOptionPane.ERROR_MESSAGE);
        if (SwingUtilities.isEventDispatchThread()) {
            show.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(show);
            } catch (InterruptedException e) {
                // If the waiting thread is interrupted, the interrupt flag is set again and the
                // method returns without waiting for the message to close.
                Thread.currentThread().interrupt();
            } catch (InvocationTargetException e) {
                // An exception thrown while showing the message is rethrown on the calling thread.
                throw new IllegalStateException(e.getCause());
            }
        }
    }
}
