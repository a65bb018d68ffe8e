/*
 * Drives LicenseLockWizard end to end through its Swing components, against the licensing server
 * that startServer runs in the same JVM, which refuses every lock. Each test opens the wizard as a
 * caller would and runs executeModal on its own thread through a FutureTask, so the modal dialog
 * does not block the test. It then finds labels and buttons by their text and clicks them on the
 * event thread. Error messages are found among the wizard's owned windows and closed by setting
 * the option pane's value, and the wizard is disposed after every test.
 */
package com.jp.protection.gui.dialogs.pro;

import static org.junit.Assert.*;

import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.pro.LicenseHostPro;
import com.jp.protection.pub.pro.LicensingServiceSupport;
import com.jp.protection.pub.pro.lserver.StandInLicensingServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runs the wizard as a caller sets it up and a user clicks it, against the stand-in server. */
public class LicenseLockWizardTest {

    /**
     * This must match the message that the server returns for every refusal.
     */
    static final String REFUSED = "No license is free.";
    /**
     * The expected text of a system error followed by the try-again hint, shown when no server can
     * be reached, e.g. with no address set.
     */
    static final String SYSTEM_ERROR = LicenseLockWizard.res.getString("LicenseLockWizard_SystemError") + " "
            + LicenseLockWizard.res.getString("Try_again");
    static String fServer;

    LicensingServiceSupport fSupport = new LicensingServiceSupport();
    LicenseReader fReader = new LicenseReader() {
    };
    LicenseLockWizard fWizard;
    FutureTask<Boolean> fResult;

    @BeforeClass
    public static void startServer() throws Exception {
        // Binding port 0 picks a free port, which is closed again so the server can take it.
        try (ServerSocket socket = new ServerSocket(0)) {
            fServer = "localhost:" + socket.getLocalPort();
        }
        // substring(10) drops the ten characters of "localhost:" and leaves the port.
        StandInLicensingServer.main(new String[] { fServer.substring(10) });
    }

    @After
    public void close() {
        fWizard.dispose();
    }

    void open(String anAddress, int anOptions) throws Exception {
        if (anAddress != null) {
            fSupport.setLicensingServerAddress(anAddress);
        }
        fWizard = new LicenseLockWizard(null);
        fWizard.setProductInfo(new ProductInfo("Test"));
        fWizard.setLicenseHost(new LicenseHostPro(fReader, fSupport));
        fWizard.setOptions(anOptions);
        fWizard.setIssueName("Issue");
        fWizard.setIssueDescription("Description");
        // executeModal blocks until the dialog hides, so it runs on its own thread and its boolean
        // is read from fResult.
        fResult = new FutureTask<>(fWizard::executeModal);
        new Thread(fResult).start();
        // No click is sent until the dialog is on screen.
        await(fWizard::isShowing);
    }

    static void await(BooleanSupplier aCondition) throws InterruptedException {
        // Polls at most 100 times, 100 ms apart, about ten seconds, before failing with "timed
        // out".
        for (int i = 0; !aCondition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 100);
            Thread.sleep(100);
        }
    }

    /** The first label, button or text component in aContainer showing aText. */
    static Component find(Container aContainer, String aText) {
        for (Component c : aContainer.getComponents()) {
            String text = c instanceof JLabel ? ((JLabel) c).getText() : c instanceof AbstractButton
                    ? ((AbstractButton) c).getText() : c instanceof JTextComponent ? ((JTextComponent) c).getText() : null;
            // A match on this component wins; otherwise the search descends depth first into
            // containers, so the first match in component order is returned.
            Component found = aText.equals(text) ? c : c instanceof Container ? find((Container) c, aText) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    void click(String aText) throws Exception {
        // The click runs on the event thread, and invokeAndWait returns only after the button's
        // listeners have run.
        SwingUtilities.invokeAndWait(() -> ((AbstractButton) find(fWizard, aText)).doClick());
    }

    /** Waits for the error message, closes it as the user would and returns its text. */
    String closeError() throws Exception {
        await(() -> error() != null);
        // The message dialog's content pane holds its JOptionPane first, and setting the value
        // closes the dialog as its OK button would.
        JOptionPane pane = (JOptionPane) error().getContentPane().getComponent(0);
        SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
        return (String) pane.getMessage();
    }

    JDialog error() {
        // The first showing window owned by the wizard is taken to be the error message.
        return (JDialog) Arrays.stream(fWizard.getOwnedWindows()).filter(Window::isShowing).findFirst().orElse(null);
    }

    @Test
    public void opensWithTheIssueAndChoicesAndCancelReturnsFalse() throws Exception {
        open(fServer, LicenseLockWizard.DEFAULT_OPTIONS);
        assertEquals("Test - License Lock", fWizard.getTitle());
        for (String text : new String[] { "Issue", "Description", "Try again now", "Wait until a license is free" }) {
            assertTrue(text, find(fWizard, text).isShowing());
        }
        // The wizard must hand back the reader given through the license host.
        assertSame(fReader, fWizard.getLicenseReader());
        click("Cancel");
        assertFalse(fResult.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void lockOnceShowsTheRefusalAndReturnsToTheOptions() throws Exception {
        open(fServer, LicenseLockWizard.DEFAULT_OPTIONS);
        click("Finish");
        assertEquals(REFUSED, closeError());
        // After the refusal the can-lock row must be hidden again.
        assertFalse(fWizard.fCanLockOperation.isVisible());
        await(fWizard.getLicenseLockWizardPane()::isShowing);
        click("Cancel");
        assertFalse(fResult.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void chosenLicensingServerIsUsedByTheNextAttempt() throws Exception {
        // No address is set, so the first attempt fails as a system error, and OPTION_CHOOSE_LS
        // leads to the server address pane.
        open(null, LicenseLockWizard.DEFAULT_OPTIONS | LicenseLockWizard.OPTION_CHOOSE_LS);
        click("Finish");
        assertEquals(SYSTEM_ERROR, closeError());
        await(fWizard.fLicensingServerWizardPane::isShowing);
        // Finish on the empty address field returns 0 from the pane, so the pane stays shown.
        click("Finish");
        assertTrue("an empty address is not accepted", fWizard.fLicensingServerWizardPane.isShowing());
        ((JTextField) find(fWizard.fLicensingServerWizardPane, "")).setText(fServer);
        // On Finish the typed address goes to fSupport, so the next attempt reaches the server and
        // is refused.
        click("Finish");
        assertEquals(REFUSED, closeError());
        await(fWizard.getLicenseLockWizardPane()::isShowing);
        assertTrue(fWizard.isLicensingServerAddressKnown());
    }

    @Test
    public void waitingCountsDownAfterARefusalUntilBackOrCancel() throws Exception {
        open(fServer, LicenseLockWizard.DEFAULT_OPTIONS);
        // The same flow runs twice: the first round leaves by Back, the second by Cancel, which
        // closes the wizard with false.
        for (String leave : new String[] { "< Back", "Cancel" }) {
            click("Wait until a license is free");
            click("Finish");
            // Waits until the waiting row's text ends with " 25 sec", after the can-lock row shows
            // the refusal.
            await(() -> status(fWizard.fWaitingOperation).endsWith(" 25 sec"));
            assertEquals("Failed. " + REFUSED, status(fWizard.fCanLockOperation));
            click(leave);
            // Leaving the progress pane must end its worker thread, named after the pane, before
            // the next round starts.
            await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("LicenseLockProgress")));
        }
        assertFalse(fResult.get(5, TimeUnit.SECONDS));
    }

    static String status(Component anOperation) {
        // Index 1 is the status label, added after the name label in Operation's constructor.
        return ((JLabel) ((Container) anOperation).getComponent(1)).getText();
    }
}
