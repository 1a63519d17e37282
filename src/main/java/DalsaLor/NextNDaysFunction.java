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
        CalendarDate from_date = new CalendarDate();
        from_date = new CalendarDate(from_date.getYear(), from_date.getMonth(), from_date.getDay(), 0, 0, 0);
        return new Literal(LiteralType.DATETIME, context.getFormatter().format(from_date));
    } 

    @Override
    public Literal offsetValue() {
        CalendarDate from_date = new CalendarDate();
        from_date.addDays(days);
        from_date = new CalendarDate(from_date.getYear(), from_date.getMonth(), from_date.getDay(), 0, 0, 0);
        return new Literal(LiteralType.DATETIME, context.getFormatter().format(from_date));
    }
}
