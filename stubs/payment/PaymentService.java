package payment;

import android.util.Log;

/**
 * Stand-in for the payment service that WeltaNiaChannel.onPay hands orders to; nothing is charged. An
 * order comes back unpaid unless a test's own call has set the answer for the next order.
 */
public final class PaymentService {
    public enum Result { paid, cancelled, unpaid }

    private static Result next = Result.unpaid;

    public static void setNextResult(Result result) {
        next = result;
    }

    public static Result pay(String order) {
        final Result result = next;
        next = Result.unpaid;
        Log.i("PaymentService", result + " " + order);
        return result;
    }
}
