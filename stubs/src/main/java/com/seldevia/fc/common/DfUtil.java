package com.seldevia.fc.common;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): text conversions.
 */
public class DfUtil
{
    public static String toString(int value)
    {
        return Integer.toString(value);
    }

    public static String toString(boolean value)
    {
        return value ? "T" : "F";
    }

    public static String toString(double value)
    {
        return Double.toString(value);
    }

    public static int toInt(String value)
    {
        try
        {
            return Integer.parseInt(value.trim());
        }
        catch (RuntimeException e)
        {
            return 0;
        }
    }

    public static boolean toBoolean(String value)
    {
        if (value == null)
            return false;
        String text = value.trim().toLowerCase();
        return text.equals("t") || text.equals("true") || text.equals("1") || text.equals("y") || text.equals("yes");
    }

    /** Doubles each single quote, for a DQL string literal. */
    public static String escapeQuotedString(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }

    /** Puts args[n-1] in place of each %n. */
    public static String formatString(String pattern, String[] args)
    {
        String retval = pattern;
        for (int i = args.length; i >= 1; i--)
            retval = retval.replace("%" + i, args[i - 1] == null ? "" : args[i - 1]);
        return retval;
    }
}
