package backend;

/**
 * The backend stand-in's account, sign-in, profile, device and app-compatibility endpoints.
 */
final class AccountApi {

    AccountApi(Backend backend) {
    }
}
