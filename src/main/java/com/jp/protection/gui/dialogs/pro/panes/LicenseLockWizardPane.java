/*
 * Shows the issue's name in bold and its description as read-only wrapped text, with Try again and
 * Wait radio buttons below. setOptions takes a bit mask: each button is shown only when its option
 * bit is set. The default selection goes to Try again when it is shown, otherwise to Wait.
 * getSelectedOption reports the chosen option bit, and finish() accepts the pane only when an
 * option is selected.
 */
package com.jp.protection.gui.dialogs.pro.panes;

import com.jp.protection.gui.dialogs.pro.LicenseLockWizard;

import dev.gui.wizard.WizardPane;
import dev.lang.BitTools;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

/** The first pane: the issue, and the choices that the options allow. */
public class LicenseLockWizardPane extends WizardPane {

    static ResourceBundle res = ResourceBundle.getBundle("com.jp.protection.gui.dialogs.pro.Res"); //$NON-NLS-1$

    protected int fOptions;
    protected JLabel fIssueNameLabel = new JLabel();
    protected JTextArea fIssueDescriptionArea = new JTextArea(4, 32);
    protected JRadioButton fTryAgainButton = new JRadioButton(res.getString("Option_TryAgain")); //$NON-NLS-1$
    protected JRadioButton fWaitButton = new JRadioButton(res.getString("Option_Wait")); //$NON-NLS-1$
    protected ButtonGroup fOptionGroup = new ButtonGroup();

    public LicenseLockWizardPane() {
        super("LicenseLock"); //$NON-NLS-1$
        fIssueNameLabel.setFont(fIssueNameLabel.getFont().deriveFont(Font.BOLD));
        fIssueDescriptionArea.setEditable(false);
        fIssueDescriptionArea.setOpaque(false);
        fIssueDescriptionArea.setLineWrap(true);
        fIssueDescriptionArea.setWrapStyleWord(true);
        fOptionGroup.add(fTryAgainButton);
        fOptionGroup.add(fWaitButton);
        Box choices = Box.createVerticalBox();
        choices.add(fTryAgainButton);
        choices.add(fWaitButton);
        add(fIssueNameLabel, BorderLayout.NORTH);
        add(fIssueDescriptionArea, BorderLayout.CENTER);
        add(choices, BorderLayout.SOUTH);
        // The pane starts with LicenseLockWizard.DEFAULT_OPTIONS until a caller sets others.
        setOptions(LicenseLockWizard.DEFAULT_OPTIONS);
    }

    public int getOptions() {
        return fOptions;
    }

    public void setOptions(int anOptions) {
        fOptions = anOptions;
        // checkBit requires every bit of the option constant to be set in anOptions.
        fTryAgainButton.setVisible(BitTools.checkBit(anOptions, LicenseLockWizard.OPTION_TRY_AGAIN));
        fWaitButton.setVisible(BitTools.checkBit(anOptions, LicenseLockWizard.OPTION_WAIT));
        // Clearing first stops a hidden button from staying selected. Wait is then selected if
        // shown, and Try again if shown; both share one ButtonGroup, so Try again wins when both
        // are visible. When neither is visible, nothing is selected.
        fOptionGroup.clearSelection();
        fWaitButton.setSelected(fWaitButton.isVisible());
        if (fTryAgainButton.isVisible()) {
            fTryAgainButton.setSelected(true);
        }
    }

    public String getIssueName() {
        return fIssueNameLabel.getText();
    }

    public void setIssueName(String aName) {
        fIssueNameLabel.setText(aName);
    }

    public String getIssueDescription() {
        return fIssueDescriptionArea.getText();
    }

    public void setIssueDescription(String aDescription) {
        fIssueDescriptionArea.setText(aDescription);
    }

    public int getSelectedOption() {
        // Returns 0 when neither button is selected, e.g. when setOptions showed neither of them.
        return fTryAgainButton.isSelected() ? LicenseLockWizard.OPTION_TRY_AGAIN
                : fWaitButton.isSelected() ? LicenseLockWizard.OPTION_WAIT : 0;
    }

    @Override
    public int finish() {
        // With no selection this returns 0, so Finish keeps the dialog on this pane.
        return getSelectedOption() != 0 ? 1 : 0;
    }
}
