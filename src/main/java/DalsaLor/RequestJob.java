package DalsaLor;

/**
 * The job a request belongs to.
 */
class RequestJob {
}
