/*
 * Builds and runs the license lock wizard from main. An optional first argument sets the licensing
 * server address (host:port) on a LicensingServiceSupport. That support, paired with an empty
 * LicenseReader, becomes the LicenseHostPro the wizard uses. The program then prints whether the
 * wizard closed by a successful Finish.
 */
import com.jp.protection.gui.dialogs.pro.LicenseLockWizard;
import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.pro.LicenseHostPro;
import com.jp.protection.pub.pro.LicensingServiceSupport;

/** A caller's part: opens the wizard for the licensing server host:port given, or an unknown one. */
public class LicenseLockExample {

    public static void main(String[] args) {
        LicensingServiceSupport support = new LicensingServiceSupport();
        if (args.length > 0) {
            support.setLicensingServerAddress(args[0]);
        }
        LicenseLockWizard wizard = new LicenseLockWizard(null);
        wizard.setProductInfo(new ProductInfo("Example"));
        wizard.setLicenseHost(new LicenseHostPro(new LicenseReader() {
        }, support));
        wizard.setOptions(LicenseLockWizard.DEFAULT_OPTIONS | LicenseLockWizard.OPTION_CHOOSE_LS);
        wizard.setIssueName("All licenses are in use");
        wizard.setIssueDescription("Example needs a floating license from the licensing server.");
        System.out.println(wizard.executeModal());
        // Closing the wizard only hides it, so it is disposed here to release its window.
        wizard.dispose();
    }
}
