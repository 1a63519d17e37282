package DalsaLor;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/** A date and time of day, to the second, in local time. */
public class DateValue
{
	private static final DateTimeFormatter TEXT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private LocalDateTime value;

	/** The current date and time. */
	public DateValue()
	{
		this(LocalDateTime.now().withNano(0));
	}

	public DateValue(int year, int month, int day, int hour, int minute, int second)
	{
		this(LocalDateTime.of(year, month, day, hour, minute, second));
	}

	DateValue(LocalDateTime value)
	{
		this.value = value;
	}

	/** 1970-01-01 00:00:00. */
	public static DateValue defaultValue()
	{
		return new DateValue(1970, 1, 1, 0, 0, 0);
	}

	/** Reads yyyy-MM-dd, optionally followed by a space or 'T' and HH:mm[:ss]. */
	public static DateValue parse(String text)
	{
		String s = text.trim().replace('T', ' ');
		if(s.length() <= 10)
			return new DateValue(LocalDate.parse(s).atStartOfDay());
		return new DateValue(LocalDateTime.parse(s.replace(' ', 'T')));
	}

	public void addDays(int days)
	{
		value = value.plusDays(days);
	}

	/** 0 for Sunday up to 6 for Saturday. */
	public int getDayOfWeek()
	{
		return value.getDayOfWeek().getValue() % 7;
	}

	public int getYear()
	{
		return value.getYear();
	}

	/** 1 to 12. */
	public int getMonth()
	{
		return value.getMonthValue();
	}

	public int getDay()
	{
		return value.getDayOfMonth();
	}

	LocalDateTime toLocalDateTime()
	{
		return value;
	}

	@Override
	public String toString()
	{
		return TEXT.format(value);
	}
}
