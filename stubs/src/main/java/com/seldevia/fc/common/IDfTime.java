package com.seldevia.fc.common;

import java.util.Date;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): a date and time.
 */
public interface IDfTime
{
    Date getDate();

    boolean isNullDate();

    String asString(String pattern);

    String getPattern();
}
