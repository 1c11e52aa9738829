// Stand-in for Square In-App Payments (sqip), which no registry serves: the card entry result callback.
package sqip;

public interface Callback<T> {
    void onResult(T result);
}
