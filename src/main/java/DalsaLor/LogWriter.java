package DalsaLor;

import java.io.PrintStream;

/**
 * Writes one line per HTTP exchange to a stream.
 */
public class LogWriter {
    private PrintStream out;

    public LogWriter(PrintStream out) {
        this.out = out;
    }

    public void log(String line) {
        out.println(line);
    }
}
