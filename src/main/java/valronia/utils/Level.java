package valronia.utils;

/**
 * Declaration order matters: ordinal() and compareTo follow low < medium < high.
 */
public enum Level {
    // Defined in growing level.
    low,
    medium,
    high;
}
