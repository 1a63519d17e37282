package DalsaLor;

import java.time.format.DateTimeFormatter;

/** What a date function runs in: the date format its values are written in. */
public class FunctionContext {
    private Formatter formatter;

    /** @param pattern a java.time.format.DateTimeFormatter pattern */
    public FunctionContext(String pattern) {
        this.formatter = new Formatter(DateTimeFormatter.ofPattern(pattern));
    }

    public Formatter getFormatter() {
        return formatter;
    }

    public Formatter getDateFormat() {
        return formatter;
    }

    /** Writes dates in the context's format. */
    public static class Formatter {
        private DateTimeFormatter format;

        Formatter(DateTimeFormatter format) {
            this.format = format;
        }

        public String format(DateValue date) {
            return format.format(date.toLocalDateTime());
        }
    }
}
