package DalsaLor;

/**
 * A request to a service, before it is prepared.
 */
class ServiceRequest {
}
