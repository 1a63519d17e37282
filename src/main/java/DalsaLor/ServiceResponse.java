package DalsaLor;

/**
 * The answer of a service to a request.
 */
class ServiceResponse {
}
