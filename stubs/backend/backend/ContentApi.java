package backend;

/**
 * The backend stand-in's offer, message, app-content, check-in and survey endpoints.
 */
final class ContentApi {

    ContentApi(Backend backend) {
    }
}
