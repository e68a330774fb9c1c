package app.text;

/**
 * Builds a log line from parts.
 */
public final class LogBuilder {

    private final StringBuilder text = new StringBuilder();

    public static LogBuilder of(Object first) {
        return new LogBuilder().append(first);
    }

    public static String join(Object... parts) {
        LogBuilder builder = new LogBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public LogBuilder append(Object part) {
        text.append(part);
        return this;
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
