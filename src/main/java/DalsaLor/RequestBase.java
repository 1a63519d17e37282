package DalsaLor;

/**
 * Base of the named requests: a name and the job the request belongs to.
 */
class RequestBase {
    protected final String name;

    protected final RequestJob job;

    public RequestBase(String name, RequestJob job) {
        this.name = name;
        this.job = job;
    }
}
