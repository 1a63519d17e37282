package DalsaLor;

/**
 * NEXT_N_DAYS function: ranges from the start of today to the start of
 * the day that lies the given number of days ahead.
 */
class NextNDaysFunction extends DateFunctionBase {

    public NextNDaysFunction(FunctionContext parent) {
        super(parent);
    }

    @Override
    public String getName() {
        return "NEXT_N_DAYS";
    }

    @Override
    public Literal currentValue() {
        CalendarDate date = new CalendarDate();
        date = new CalendarDate(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0);
        return new Literal(LiteralType.DATETIME, context.getFormatter().format(date));
    } 

    @Override
    public Literal offsetValue() {
        CalendarDate date = new CalendarDate();
        date.addDays(days);
        date = new CalendarDate(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0);
        return new Literal(LiteralType.DATETIME, context.getFormatter().format(date));
    }
}
