package backend;

/**
 * The backend stand-in's order, availability, order-offer and order-history endpoints.
 */
final class OrderApi {

    OrderApi(Backend backend) {
    }
}
