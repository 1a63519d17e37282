package DalsaLor;

import static org.junit.jupiter.api.Assertions.*;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
import org.junit.jupiter.api.Test;

class DateFunctionsTest {
    private static final FunctionContext CONTEXT = new FunctionContext("dd.MM.yyyy HH:mm");

    private static String day(LocalDate date) {
        return String.format("%02d.%02d.%04d 00:00", date.getDayOfMonth(), date.getMonthValue(), date.getYear());
    }

    @Test
    void nextNDaysRunsFromTodayToTodayPlusN() {
        NextNDaysFunction f = new NextNDaysFunction(CONTEXT);
        f.setArgument("3");
        assertEquals("NEXT_N_DAYS", f.getName());
        assertEquals(day(LocalDate.now()), f.currentValue().getValue().asString(null));
        assertEquals(day(LocalDate.now().plusDays(3)), f.offsetValue().getValue().asString(null));
    }

    @Test
    void nextWeekRunsFromTheComingSundayForSevenDays() {
        NextWeekRange f = new NextWeekRange(CONTEXT);
        LocalDate sunday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.SUNDAY));
        assertEquals("NEXT_WEEK", f.getPeriodName());
        assertEquals(day(sunday), f.nextWeekStart().getText());
        assertEquals(ValueType.DATETIME, f.nextWeekEnd().getType());
        assertEquals(day(sunday.plusDays(7)), f.nextWeekEnd().getText());
    }

    @Test
    void defaultOffsetAndFieldListUseWhatTheyArePassed() {
        DefaultOffsetFunction offset = new DefaultOffsetFunction();
        assertEquals("DEFAULT", offset.getName());
        String expectedHour = LocalDateTime.now(ZoneOffset.ofHours(-5)).toString().substring(0, 13);
        assertEquals(expectedHour, offset.now().toString().replace(' ', 'T').substring(0, 13));

        TermList<Term> terms = new TermList<Term>();
        terms.add(new ColumnTerm("Name"));
        terms.add(new ColumnTerm("a]b"));
        terms.add(new WildcardTerm());
        assertEquals("[Name], [a]]b], *", new FieldListQuery(new SqlDialect("[", "]"), terms).getText());
    }
}
