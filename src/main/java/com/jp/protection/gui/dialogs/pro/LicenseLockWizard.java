/*
 * Runs a modal wizard that gets a license lock from a licensing service through a LicenseHostPro,
 * which must be set before any lock attempt because tryOnce, tryWait and
 * isLicensingServerAddressKnown dereference fLicenseHost. executeModal opens on the lock options
 * pane. doFinish on an options, connection or server pane switches to the progress pane instead of
 * closing and remembers the pane to come back to. lockLicense makes one attempt or polls until it
 * succeeds, updating the progress operations as it goes and setting fLockLicenseResult.
 * processLockLicenseResult reads that flag and either closes the dialog with result 1 or returns
 * to the remembered pane.
 */
package com.jp.protection.gui.dialogs.pro;

import com.jp.protection.gui.dialogs.BasicLicenseWizard;
import com.jp.protection.gui.dialogs.pro.panes.LicenseLockProgressPane;
import com.jp.protection.gui.dialogs.pro.panes.LicenseLockWizardPane;
import com.jp.protection.gui.dialogs.pro.panes.LicensingServerWizardPane;
import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.pro.LicenseHostPro;
import com.jp.protection.pub.pro.LicensingServiceSupport;
import com.jp.protection.pub.pro.lserver.LicensingService;
import com.jp.protection.pub.pro.lserver.LicensingServiceResult;

import dev.gui.ResourceUtils;
import dev.gui.UIUtils;
import dev.gui.wizard.InternetConnectionWizardPane;
import dev.gui.wizard.MessageWizardPane;
import dev.gui.wizard.ProgressWizardPane;
import dev.gui.wizard.WizardPane;
import dev.lang.BitTools;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JPanel;

public class LicenseLockWizard extends BasicLicenseWizard {

    /**
     * One shared bundle supplies every caption, title and status text; a missing key makes
     * getString throw MissingResourceException.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.jp.protection.gui.dialogs.pro.Res"); //$NON-NLS-1$
    		

    protected LicenseLockWizardPane fLicenseLockWizardPane;
    protected InternetConnectionWizardPane fInternetConnectionWizardPane;
    protected MessageWizardPane fMessageWizardPane;
    protected LicensingServerWizardPane fLicensingServerWizardPane;
    protected LicenseLockProgressPane fLicenseLockProgressPane;
    
    /**
     * Loaded once for the class and shared by every wizard instance.
     */
    protected static final Icon WIZARD_ICON = ResourceUtils.loadImageIcon(LicenseLockWizard.class, "res/Activation Wizard.png"); //$NON-NLS-1$
    
    /**
     * These five operations are the rows of the progress pane, registered in this order by init;
     * tryOnce and tryWait move their statuses through 1 to 4 and set their texts.
     */
    protected ProgressWizardPane.Operation fInitConnectionOperation = new ProgressWizardPane.Operation(res.getString("InitConn_OP_Name"), res.getString("InitConn_OP_Descr")); //$NON-NLS-1$ //$NON-NLS-2$
    protected ProgressWizardPane.Operation fConnectingOperation = new ProgressWizardPane.Operation(res.getString("Conn_OP_Name"), res.getString("Conn_OP_Descr")); //$NON-NLS-1$ //$NON-NLS-2$
    protected ProgressWizardPane.Operation fCanLockOperation = new ProgressWizardPane.Operation(res.getString("CanLock_OP_Name"), res.getString("CanLock_OP_Descr")); //$NON-NLS-1$ //$NON-NLS-2$
    protected ProgressWizardPane.Operation fAcquiringLockOperation = new ProgressWizardPane.Operation(res.getString("AcqLock_OP_Name"), res.getString("AcqLock_OP_Descr")); //$NON-NLS-1$ //$NON-NLS-2$
    protected ProgressWizardPane.Operation fWaitingOperation = new ProgressWizardPane.Operation(res.getString("Wait_OP_Name"), res.getString("Wait_OP_Descr")); //$NON-NLS-1$ //$NON-NLS-2$
    
    protected LicenseHostPro fLicenseHost;
    /**
     * Pane to return to when locking fails; doFinish sets it to the accepted pane, and lockLicense
     * then overwrites it.
     */
    protected WizardPane fFinishWizardPane;

    /**
     * Option values are separate bits, so they can be combined; DEFAULT_OPTIONS is 0x0003. The
     * switches in doFinish and lockLicense compare the selected option to a single bit.
     */
    public static final int OPTION_TRY_AGAIN  = 0x0001;
    public static final int OPTION_WAIT       = 0x0002;
    public static final int OPTION_CHOOSE_LS  = 0x0004;
    public static final int DEFAULT_OPTIONS = OPTION_TRY_AGAIN | OPTION_WAIT;

    /**
     * True only after a lock was acquired; executeModal and doFinish reset it so an earlier
     * success cannot close a new run.
     */
    protected boolean fLockLicenseResult = false;
    
    
    

    /**
     * The topicID client property on the content pane is set only after init has built the panes.
     */
    public LicenseLockWizard(Component anOwner) {
        super(anOwner);
        init();

        ((JPanel) getContentPane()).putClientProperty("topicID", "lock_assistant");  //$NON-NLS-1$//$NON-NLS-2$
    }
    
    public LicenseLockWizard() {
        this(null);
    }
    
    @Override
	public void setProductInfo(ProductInfo aProductInfo) {
		super.setProductInfo(aProductInfo);
        // Replaces the plain title set by init with "<short name> - <lock title>"; aProductInfo
        // must be non-null because getShortName is called after the super call.
        setTitle(aProductInfo.getShortName() + " - " + res.getString("License_Lock"));  //$NON-NLS-1$//$NON-NLS-2$
	}

	public InternetConnectionWizardPane getInternetConnectionWizardPane() {
        return fInternetConnectionWizardPane;
    }
    
    public LicenseLockWizardPane getLicenseLockWizardPane() {
        return fLicenseLockWizardPane;
    }
    
    public LicenseLockProgressPane getLicenseLockProgressPane() {
        return fLicenseLockProgressPane;
    }
    
    private void init() {
        setTitle(res.getString("License_Lock")); //$NON-NLS-1$
        setWizardIcon(WIZARD_ICON);
        
        fLicenseLockWizardPane = new LicenseLockWizardPane();
        addWizardPane(fLicenseLockWizardPane);
        
        // The override reads fLicenseHost on every call, so a host set with setLicenseHost after
        // construction is still used.
        fLicensingServerWizardPane = new LicensingServerWizardPane() {
            @Override
            protected LicensingServiceSupport getLicensingServiceSupport() {
                return fLicenseHost.getLicensingServiceSupport();
            }
        };
        addWizardPane(fLicensingServerWizardPane);
        
        fInternetConnectionWizardPane = new InternetConnectionWizardPane();
        addWizardPane(fInternetConnectionWizardPane);
        
        fMessageWizardPane = new MessageWizardPane();
        addWizardPane(fMessageWizardPane);
        
        // Operations are added in the order an attempt performs them: set up, connect, check,
        // acquire, wait.
        fLicenseLockProgressPane = new LicenseLockProgressPane();
        fLicenseLockProgressPane.addOperation(fInitConnectionOperation);
        fLicenseLockProgressPane.addOperation(fConnectingOperation);
        fLicenseLockProgressPane.addOperation(fCanLockOperation);
        fLicenseLockProgressPane.addOperation(fAcquiringLockOperation);
        fLicenseLockProgressPane.addOperation(fWaitingOperation);
        addWizardPane(fLicenseLockProgressPane);

        // Runs after every pane is added so that all of them get the orientation.
        UIUtils.applyComponentOrientation(this);
    }

    

    public LicenseHostPro getLicenseHost() {
        return fLicenseHost;
    }
    
    public void setLicenseHost(LicenseHostPro aLicenseHost) {
        fLicenseHost = aLicenseHost;
    }

    @Override
    public LicenseReader getLicenseReader() {
        // Without a host, falls back to the reader from the base wizard.
        return fLicenseHost != null ? fLicenseHost.getLicenseReader() : super.getLicenseReader();
    }

    
    public boolean executeModal() {
        // Clears the previous outcome and always starts on the options pane, whichever pane was
        // active when the last run ended.
        fLockLicenseResult = false;
        
        setActiveWizardPane(fLicenseLockWizardPane);
        
        return super.executeModal();
    }

    public int getOptions() {
        return fLicenseLockWizardPane.getOptions();
    }
    
    public void setOptions(int anOptions) {
        fLicenseLockWizardPane.setOptions(anOptions);
    }

    
    public String getIssueDescription() {
        return fLicenseLockWizardPane.getIssueDescription();
    }

    public void setIssueDescription(String aDescription) {
        fLicenseLockWizardPane.setIssueDescription(aDescription);
    }

    public String getIssueName() {
        return fLicenseLockWizardPane.getIssueName();
    }

    public void setIssueName(String aName) {
        fLicenseLockWizardPane.setIssueName(aName);
    }
    
    @Override
    protected int doFinish() {
        boolean result = false;
        
        // For these three panes, finish() returning 1 means the pane accepted its input. Instead
        // of closing, the wizard moves to the progress pane and returns 0 so the dialog stays
        // open. Every other pane is handled by the base class.
        if ((fActiveWizardPane instanceof LicenseLockWizardPane)
                || (fActiveWizardPane instanceof InternetConnectionWizardPane)
                || (fActiveWizardPane instanceof LicensingServerWizardPane)){
            
            result = fActiveWizardPane.finish() == 1;
            if (result) {
                fFinishWizardPane = fActiveWizardPane;
                
                // TRY_AGAIN hides the can-lock and waiting rows because tryOnce never updates
                // them. WAIT shows can-lock and keeps waiting hidden until tryWait shows it
                // between attempts. Any other value leaves row visibility as it was.
                switch (fLicenseLockWizardPane.getSelectedOption()) {
                case LicenseLockWizard.OPTION_TRY_AGAIN:
                    fWaitingOperation.setVisible(false);
                    fCanLockOperation.setVisible(false);
                    break;
                case LicenseLockWizard.OPTION_WAIT:
                    fWaitingOperation.setVisible(false);
                    fCanLockOperation.setVisible(true);
                    break;
                }
                
                fLockLicenseResult = false;
                // Lets the progress pane name the pane it came from as its back target.
                fLicenseLockProgressPane.setBackPaneName(fActiveWizardPane.getName());
                setActiveWizardPane(fLicenseLockProgressPane);
                // Forces a return of 0 even though finish() succeeded, so the base wizard does not
                // close.
                result = false;
            }
            
        } else {
            result = super.doFinish() == 1;
        }
        
        return result ? 1 : 0;
    }
    
    /**
     * On success, closes the dialog with modal result 1. Otherwise it shows fFinishWizardPane
     * again, if one was set, so the user can change options and retry.
     */
    public void processLockLicenseResult() {
        if (fLockLicenseResult) {
            setModalResult(1);
            setVisible(false);
        } else {
            if (fFinishWizardPane != null) {
                setActiveWizardPane(fFinishWizardPane);
            }
        }
    }

    
    
    /**
     * Pause in milliseconds before tryWait marks a failed step, so the status change stays
     * visible.
     */
    public static final int SLEEP_DECORATION = 700; 
    
    

    /**
     * Makes a single attempt. A connection failure or refused lock is reported through error and
     * leaves fLockLicenseResult false.
     */
    protected void tryOnce() {
        fInitConnectionOperation.setStatus(2);
        LicensingServiceSupport support = fLicenseHost.getLicensingServiceSupport();
        fInitConnectionOperation.setStatus(3);
        
        fConnectingOperation.setStatus(2);
        LicensingService service = null;
        
        try {
            // Releasing first makes getLicensingService open a new connection on each attempt.
            support.release();
            service = support.getLicensingService();
        } catch (RuntimeException e) {
            fConnectingOperation.setStatus(4);
            // The exception is wrapped as a result so that error builds its message the same way
            // as for a refused lock.
            support.setLockResult(LicensingServiceSupport.createResult(e));
            error(support.getLockResult());
        }
        
        
        if (service != null) {
            fConnectingOperation.setStatus(3);

            fAcquiringLockOperation.setStatus(2);
            // On false, getLockResult holds the reason that is passed to error.
            if (support.lockLicense(false)) {
                fAcquiringLockOperation.setStatus(3);
                
                fLockLicenseResult = true;
            } else {
                fAcquiringLockOperation.setStatus(4);
                error(support.getLockResult());
            }
        }
    }
    
    protected void error(LicensingServiceResult aResult) {
        error(getMessage(aResult)); 
    }
    
    /**
     * Result code 3 is replaced by a generic system-error text followed by "try again"; any other
     * code shows the result's own message.
     */
    protected String getMessage(LicensingServiceResult aResult) {
        return aResult.getResult() == 3 ? 
                res.getString("LicenseLockWizard_SystemError") + " " + res.getString("Try_again") : aResult.getMessage();
    }


    /**
     * With these values each wait between attempts is 25000 / 1000 = 25 ticks of one second.
     */
    public static final int SLEEP_NEXT_TRY = 25000;
    public static final int SLEEP_NEXT_TRY_PERIOD = 1000;
    
    /**
     * Repeats connect, check and acquire until a lock is acquired. Unlike tryOnce, failures are
     * shown as row status text rather than through error.
     */
    protected void tryWait() { 
        fInitConnectionOperation.setStatus(2);
        LicensingServiceSupport support = fLicenseHost.getLicensingServiceSupport();
        fInitConnectionOperation.setStatus(3);
        
        String sec = res.getString("Sec"); //$NON-NLS-1$
        
        try {
            while (true) {
                fConnectingOperation.setStatus(2);

                LicensingService service = null;
                
                try {
                    support.release();
                    service = support.getLicensingService();
                } catch (RuntimeException e) {
                    fConnectingOperation.setStatus(4);
                    support.setLockResult(LicensingServiceSupport.createResult(e));
                }
                
                
                if (service != null) {
                    fConnectingOperation.setStatus(3);

                    fCanLockOperation.setStatus(2);
                    LicensingServiceResult canLockResult = support.canLockLicense();
                    // The lock is attempted only when canLockLicense returns result code 1;
                    // otherwise the acquire step is skipped for this round.
                    if (canLockResult.getResult() == 1) {
                        fCanLockOperation.setStatus(3);

                        fAcquiringLockOperation.setStatus(2);
                        if (support.lockLicense(false)) {
                            fAcquiringLockOperation.setStatus(3);

                            fLockLicenseResult = true;
                            
                            break;
                        } else {
                            Thread.sleep(SLEEP_DECORATION);
                            fAcquiringLockOperation.setStatus(4);
                            fAcquiringLockOperation.setStatusText(getMessage(support.getLockResult()));
                        }
                    } else {
                        Thread.sleep(SLEEP_DECORATION);
                        fCanLockOperation.setStatus(4);
                        fCanLockOperation.setStatusText(getMessage(canLockResult));
                        
                        // Acquiring is marked with status 4 because it was not attempted after the
                        // check failed.
                        fAcquiringLockOperation.setStatus(4);
                    }
                    
                } else {
                    // The message comes from the lock result stored in the catch block above, or
                    // from an earlier attempt if getLicensingService returned null without
                    // throwing.
                    fConnectingOperation.setStatus(4);
                    fConnectingOperation.setStatusText(getMessage(support.getLockResult()));
                    
                    fCanLockOperation.setStatus(4);
                    fAcquiringLockOperation.setStatus(4);
                }
                
                
                fWaitingOperation.setVisible(true);
                fWaitingOperation.setStatus(2);

                // Countdown example: with i = 0 the text is 1000 * 25 / 1000 = 25 sec; with i = 24
                // it is 1 sec, so 0 is never shown.
                int tickCount = SLEEP_NEXT_TRY / SLEEP_NEXT_TRY_PERIOD;
	            for (int i = 0; i < tickCount; i++) {
                    fWaitingOperation.setStatusText((SLEEP_NEXT_TRY / tickCount * (tickCount - i)) / 1000 + 
                            " " + sec); //$NON-NLS-1$ //$NON-NLS-2$
                    Thread.sleep(SLEEP_NEXT_TRY / tickCount);
	            }

                fWaitingOperation.setStatus(1);
                fWaitingOperation.setVisible(false);
	            
	            // Returns every row to status 1 and clears its text so the next round starts from
	            // a fresh display.
	            fConnectingOperation.setStatus(1);
	            fConnectingOperation.setStatusText(null);
	            fCanLockOperation.setStatus(1);
	            fCanLockOperation.setStatusText(null);
	            fAcquiringLockOperation.setStatus(1);
	            fAcquiringLockOperation.setStatusText(null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Needs fLicenseHost to be set; it asks the host's service support directly.
     */
    public boolean isLicensingServerAddressKnown() {
        return fLicenseHost.getLicensingServiceSupport().isLicensingServerAddressKnown();
    }
    
    /**
     * Runs the attempt that matches the selected option. Any other selection makes no attempt, so
     * fLockLicenseResult keeps the false value set by doFinish.
     */
    public void lockLicense() {
        switch (fLicenseLockWizardPane.getSelectedOption()) {
        case OPTION_TRY_AGAIN:
            tryOnce();
            break;
        case OPTION_WAIT:
            tryWait();
            break;

        default:
            break;
        }
        
        // Returns to the server pane only when the server address is unknown and BitTools.checkBit
        // finds OPTION_CHOOSE_LS in getOptions(); in all other cases it returns to the options
        // pane.
        if (isLicensingServerAddressKnown() ||
                !BitTools.checkBit(getOptions(), OPTION_CHOOSE_LS)) {
            fFinishWizardPane = fLicenseLockWizardPane;
        } else {
            fFinishWizardPane = fLicensingServerWizardPane; 
        }
    }
    
}
