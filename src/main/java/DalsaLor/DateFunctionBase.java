package DalsaLor;

/** A date function of one whole-number argument, the number of days. */
public abstract class DateFunctionBase {
    protected FunctionContext context;
    protected int days;

    protected DateFunctionBase(FunctionContext context) {
        this.context = context;
    }

    /** Takes the function's argument, such as the 3 of NEXT_N_DAYS(3). */
    public void setArgument(String value) {
        days = Integer.parseInt(value.trim());
    }

    public abstract String getName();

    public abstract Literal currentValue();

    public abstract Literal offsetValue();
}
