package backend;

/**
 * The backend stand-in's payment, card, gift-card, scan-to-pay and loyalty-point endpoints.
 */
final class PaymentApi {

    PaymentApi(Backend backend) {
    }
}
