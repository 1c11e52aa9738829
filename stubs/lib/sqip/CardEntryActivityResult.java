// Stand-in for Square In-App Payments (sqip), which no registry serves: the outcome of the card entry screen.
package sqip;

public final class CardEntryActivityResult {

    /** Null when the card entry was canceled. */
    private final CardDetails successValue;

    CardEntryActivityResult(CardDetails successValue) {
        this.successValue = successValue;
    }

    public boolean isSuccess() {
        return successValue != null;
    }

    public boolean isCanceled() {
        return successValue == null;
    }

    public CardDetails getSuccessValue() {
        return successValue;
    }
}
