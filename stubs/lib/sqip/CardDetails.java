// Stand-in for Square In-App Payments (sqip), which no registry serves: a card with the nonce made for it on the device.
package sqip;

public final class CardDetails {

    private final String nonce;
    private final Card card;

    CardDetails(String nonce, Card card) {
        this.nonce = nonce;
        this.card = card;
    }

    public String getNonce() {
        return nonce;
    }

    public Card getCard() {
        return card;
    }
}
