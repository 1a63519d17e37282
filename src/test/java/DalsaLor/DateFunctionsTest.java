/*
 * Tests date functions against the clock: each expected value is computed from readings taken just
 * before and just after the call, so a date or hour change in between still passes. Values are
 * formatted through a context with pattern dd.MM.yyyy HH:mm. Also checks how a field list quotes
 * column names.
 */
package DalsaLor;

import static org.junit.jupiter.api.Assertions.*;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import org.junit.jupiter.api.Test;

class DateFunctionsTest {
    private static final FunctionContext CONTEXT = new FunctionContext("dd.MM.yyyy HH:mm");

    private static String day(LocalDate date) {
        return String.format("%02d.%02d.%04d 00:00", date.getDayOfMonth(), date.getMonthValue(), date.getYear());
    }

    /**
     * Accepts the value when it matches the expectation for either clock reading taken around the
     * call.
     */
    private static <T> void assertAtCallTime(Supplier<T> clock, Function<T, String> expected, Supplier<String> actual) {
        T before = clock.get();
        String value = actual.get();
        assertTrue(List.of(expected.apply(before), expected.apply(clock.get())).contains(value), value);
    }

    @Test
    void nextNDaysRunsFromTodayToTodayPlusN() {
        NextNDaysFunction f = new NextNDaysFunction(CONTEXT);
        f.setArgument("3");
        assertEquals("NEXT_N_DAYS", f.getName());
        // NEXT_N_DAYS with 3 runs from today at midnight to midnight three days later.
        assertAtCallTime(LocalDate::now, d -> day(d), () -> f.currentValue().getValue().asString(null));
        assertAtCallTime(LocalDate::now, d -> day(d.plusDays(3)), () -> f.offsetValue().getValue().asString(null));
    }

    @Test
    void nextWeekRunsFromTheComingSundayForSevenDays() {
        NextWeekRange f = new NextWeekRange(CONTEXT);
        // TemporalAdjusters.next gives the following Sunday, never today, so on a Sunday the range
        // starts seven days later.
        Function<LocalDate, LocalDate> sunday = d -> d.with(TemporalAdjusters.next(DayOfWeek.SUNDAY));
        assertEquals("NEXT_WEEK", f.getPeriodName());
        assertAtCallTime(LocalDate::now, d -> day(sunday.apply(d)), () -> f.nextWeekStart().getText());
        assertEquals(ValueType.DATETIME, f.nextWeekEnd().getType());
        assertAtCallTime(LocalDate::now, d -> day(sunday.apply(d).plusDays(7)), () -> f.nextWeekEnd().getText());
    }

    @Test
    void defaultOffsetAndFieldListUseWhatTheyArePassed() {
        DefaultOffsetFunction offset = new DefaultOffsetFunction();
        assertEquals("DEFAULT", offset.getName());
        // DEFAULT reports the time at UTC-5; both sides are cut to date and hour, with the space
        // turned into T to match the ISO form.
        assertAtCallTime(() -> LocalDateTime.now(ZoneOffset.ofHours(-5)), t -> t.toString().substring(0, 13),
                () -> offset.now().toString().replace(' ', 'T').substring(0, 13));

        TermList<Term> terms = new TermList<Term>();
        terms.add(new ColumnTerm("Name"));
        terms.add(new ColumnTerm("a]b"));
        terms.add(new WildcardTerm());
        // Names are wrapped in the dialect's brackets with a closing bracket inside a name
        // doubled, and the wildcard is left bare.
        assertEquals("[Name], [a]]b], *", new FieldListQuery(new SqlDialect("[", "]"), terms).getText());
    }
}
