/*
 * Passes the DEFAULT constant and -5 to OffsetFunctionBase, adding nothing.
 */
package DalsaLor;

class DefaultOffsetFunction extends OffsetFunctionBase {
    public DefaultOffsetFunction() {
        super(DEFAULT, -5);
    }
}
