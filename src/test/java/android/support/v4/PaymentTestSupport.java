package android.support.v4;

import static com.qd.pay.AppTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dralero.smartposservice.ManagerService;
import com.dralero.smartposservice.SimulatedV8;
import com.qd.pay.AppTestSupport;
import com.qd.stub.gateway.GatewayServer;

import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

/**
 * Wiring the payment tests share: the gateway stand-in holding the cardholder's card for the
 * merchant whose terminal signs in, the V8's device service, waits that run the main looper, and
 * the screens the flow starts.
 */
final class PaymentTestSupport {

    private PaymentTestSupport() {
    }

    /**
     * The gateway stand-in with the app's clients pointed at it (AppTestSupport.startGateway),
     * holding the card pan with its PIN and 1000.00; the merchant M00000001 (898000000000001, mall
     * 1001) whose terminal signs in before its first trade.
     */
    static GatewayServer cardGateway(String pan, String pin) throws Exception {
        GatewayServer gateway = AppTestSupport.startGateway();
        gateway.trades().addCard(pan, pin, 100000);
        TransactionContext.setMerchantId("M00000001");
        TransactionContext.setMerId("898000000000001");
        TransactionContext.setMallId("1001");
        DeviceSignManager.getInstance().setNeedSign(true);
        return gateway;
    }

    /**
     * The app on a V8 (1014): Build.MODEL "V8.4" and the vendor's device service installed, which
     * PaymentManager binds when it is made. PaymentManager is a process-wide singleton, which
     * outlives the earlier runs' applications here: it is dropped, to be made anew.
     */
    static void onV8(Application app) {
        ShadowBuild.setModel("V8.4");
        SimulatedV8.reset();
        Intent bind = new Intent(ManagerService.ACTION).setPackage("com.dralero.smartposservice");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, ManagerService.COMPONENT,
                new ManagerService().onBind(bind));
        ReflectionHelpers.setStaticField(PaymentManager.class, "instance", null);
    }

    /** the next screen started (anywhere in the app) of this class, or with this action, skipping the others */
    static Intent started(String className) throws Exception {
        final Intent[] found = {null};
        await(() -> {
            Intent next;
            while (found[0] == null && (next = shadowOf((Application) AppContextHolder.getAppContext())
                    .getNextStartedActivity()) != null) {
                if (next.getComponent() != null && className.equals(next.getComponent().getClassName())
                        || className.equals(next.getAction())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
