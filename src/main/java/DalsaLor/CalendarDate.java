package DalsaLor;

/** A calendar date and time of day used by the date functions. */
public class CalendarDate extends DateValue {

    public CalendarDate() {
        super();
    }

    public CalendarDate(int year, int month, int day, int hour, int minute, int second) {
        super(year, month, day, hour, minute, second);
    }
}
