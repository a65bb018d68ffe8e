/*
 * Asks for the licensing server address in one text field. On Finish, a trimmed, non-blank address
 * goes to the LicensingServiceSupport that a subclass supplies, and that support drops any earlier
 * connection.
 */
package com.jp.protection.gui.dialogs.pro.panes;

import com.jp.protection.pub.pro.LicensingServiceSupport;

import dev.gui.wizard.WizardPane;

import java.awt.BorderLayout;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** The pane where the user enters the licensing server's address, host:port. */
public abstract class LicensingServerWizardPane extends WizardPane {

    static ResourceBundle res = ResourceBundle.getBundle("com.jp.protection.gui.dialogs.pro.Res"); //$NON-NLS-1$

    protected JTextField fAddressField = new JTextField(24);

    public LicensingServerWizardPane() {
        super("LicensingServer"); //$NON-NLS-1$
        JPanel address = new JPanel(new BorderLayout(0, 8));
        address.add(new JLabel(res.getString("LicensingServer_Address")), BorderLayout.NORTH); //$NON-NLS-1$
        address.add(fAddressField, BorderLayout.SOUTH);
        add(address, BorderLayout.NORTH);
    }

    protected abstract LicensingServiceSupport getLicensingServiceSupport();

    @Override
    public int finish() {
        String address = fAddressField.getText().trim();
        // A blank entry returns 0 so Finish keeps the user here; the host:port form is not checked
        // until the next connection parses it.
        if (address.isEmpty()) {
            return 0;
        }
        getLicensingServiceSupport().setLicensingServerAddress(address);
        return 1;
    }
}
