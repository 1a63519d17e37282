/*
 * Passes its name and job straight to RequestBase, adding nothing.
 */
package DalsaLor;

class NamedRequest extends RequestBase {
    public NamedRequest(String name, RequestJob job) {
        super(name, job);
    }
}
