package DalsaLor;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

/** A function giving the current date and time at a fixed offset from UTC, in hours. */
public abstract class OffsetFunctionBase {
    protected static final String DEFAULT = "DEFAULT";

    private String name;
    private int offset;

    protected OffsetFunctionBase(String name, int offset) {
        this.name = name;
        this.offset = offset;
    }

    public String getName() {
        return name;
    }

    public DateValue now() {
        return new DateValue(LocalDateTime.now(ZoneOffset.ofHours(offset)).withNano(0));
    }
}
