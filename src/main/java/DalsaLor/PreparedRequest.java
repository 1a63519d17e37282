package DalsaLor;

/**
 * A request in the form it is sent in.
 */
class PreparedRequest {
}
