package com.seldevia.fc.common;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): an error with a code whose message
 * is looked up by DfUtil.toString(code) in a resource bundle, %1..%3 filled with the arguments.
 * The fc's own codes have short messages here, also used when a bundle lacks the key.
 */
public class DfException extends Exception implements IDfException
{
    public DfException()
    {
        super();
    }

    public DfException(String message)
    {
        super(message);
    }

    public DfException(int code, String message)
    {
        super(message);
        m_code = code;
    }

    public DfException(int code, String a1, String a2, String a3)
    {
        this(null, code, a1, a2, a3);
    }

    public DfException(ResourceBundle bundle, int code)
    {
        this(bundle, code, null, null, null);
    }

    public DfException(ResourceBundle bundle, int code, String a1, String a2, String a3)
    {
        super(format(lookup(bundle, code), a1, a2, a3));
        m_code = code;
    }

    public int getErrorCode()
    {
        return m_code;
    }

    private static String lookup(ResourceBundle bundle, int code)
    {
        String key = DfUtil.toString(code);
        if (bundle != null)
        {
            try
            {
                return bundle.getString(key);
            }
            catch (MissingResourceException e)
            {
            }
        }
        switch (code)
        {
            case 513: return "[DM_INVALID_VALUE]error: \"Invalid value for %1.\"";
            case 515: return "[DM_CLASS_ERROR]error: \"Unable to create %1 as %2.\"";
            case 584: return "[DM_DUPLICATE_NAME]error: \"The %1 %2 already exists.\"";
            case 597: return "[DM_NOT_FOUND]error: \"%1 %2 was not found.\"";
            default: return "[DM_ERROR_" + key + "]error: \"%1 %2 %3\"";
        }
    }

    private static String format(String pattern, String a1, String a2, String a3)
    {
        String[] args = {a1, a2, a3};
        StringBuffer retval = new StringBuffer();
        for (int i = 0; i < pattern.length(); i++)
        {
            char c = pattern.charAt(i);
            if (c == '%' && i + 1 < pattern.length() && pattern.charAt(i + 1) >= '1' && pattern.charAt(i + 1) <= '3')
            {
                String arg = args[pattern.charAt(++i) - '1'];
                retval.append(arg == null ? "" : arg);
            }
            else
                retval.append(c);
        }
        return retval.toString();
    }

    private int m_code;
}
