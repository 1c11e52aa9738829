package backend;

/**
 * The backend stand-in's store, menu (catalogs, groups, items) and address endpoints.
 */
final class StoreApi {

    StoreApi(Backend backend) {
    }
}
