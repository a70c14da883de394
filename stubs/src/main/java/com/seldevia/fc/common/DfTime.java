package com.seldevia.fc.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): a date and time with fc patterns
 * such as "mm/dd/yyyy hh:mi:ss" (mm month, dd day, yyyy year, hh hour, mi minute, ss second).
 * "nulldate" or an empty text is the null date; a text that does not match its pattern also gives
 * the null date. A time renders in its own pattern.
 */
public class DfTime implements IDfTime
{
    public static final String s_defaultPattern = "mm/dd/yyyy hh:mi:ss";

    public static final IDfTime DF_NULLDATE = new DfTime((Date) null);

    public DfTime()
    {
        this(new Date());
    }

    public DfTime(Date date)
    {
        m_date = date == null ? null : new Date(date.getTime() / 1000 * 1000);
        m_pattern = s_defaultPattern;
    }

    public DfTime(String value, String pattern)
    {
        m_pattern = pattern;
        Date date = null;
        if (value != null && value.trim().length() > 0 && !value.trim().equalsIgnoreCase("nulldate"))
        {
            try
            {
                date = javaFormat(pattern).parse(value.trim());
            }
            catch (ParseException e)
            {
                date = null;
            }
        }
        m_date = date;
    }

    public DfTime(String value)
    {
        this(value, s_defaultPattern);
    }

    public Date getDate()
    {
        return m_date;
    }

    public boolean isNullDate()
    {
        return m_date == null;
    }

    public String asString(String pattern)
    {
        return m_date == null ? "nulldate" : javaFormat(pattern).format(m_date);
    }

    public String getPattern()
    {
        return m_pattern;
    }

    public String toString()
    {
        return asString(m_pattern);
    }

    public boolean equals(Object other)
    {
        return other instanceof IDfTime && String.valueOf(m_date).equals(String.valueOf(((IDfTime) other).getDate()));
    }

    public int hashCode()
    {
        return String.valueOf(m_date).hashCode();
    }

    private static SimpleDateFormat javaFormat(String pattern)
    {
        String javaPattern = pattern.replace("mm", "MM").replace("mi", "mm").replace("hh", "HH");
        SimpleDateFormat format = new SimpleDateFormat(javaPattern);
        format.setLenient(false);
        return format;
    }

    private final Date m_date;
    private final String m_pattern;
}
