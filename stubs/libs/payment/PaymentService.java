// Stand-in written for this project for the payment service PaypalActivity takes payments through, which is
// not rebuilt here: no payment is ever made, every payment answers "not made". Only a test can plug in a gateway that answers otherwise.
package payment;

/**
 * Takes a payment through the payment gateway. The only gateway in the app answers every payment as not made.
 */
public final class PaymentService {

    /** A payment gateway: true only when the amount was received. */
    public interface Gateway {
        boolean pay(String amount, String currency, String description);
    }

    /** The gateway of this stand-in: nothing is ever paid. */
    private static final Gateway UNPAID = new Gateway() {
        @Override
        public boolean pay(String amount, String currency, String description) {
            return false;
        }
    };

    private static Gateway gateway = UNPAID;

    private PaymentService() {
    }

    /** For tests: plug in another gateway (null puts back the unpaid one). */
    public static void setGateway(Gateway g) {
        gateway = g == null ? UNPAID : g;
    }

    /** True only when the payment was made. */
    public static boolean pay(String amount, String currency, String description) {
        return gateway.pay(amount, currency, description);
    }
}
