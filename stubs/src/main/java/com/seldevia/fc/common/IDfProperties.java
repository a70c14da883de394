package com.seldevia.fc.common;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): named values.
 */
public interface IDfProperties
{
    boolean containsProperty(String name);

    Object get(String name);

    void put(String name, Object value);

    void remove(String name);

    void clear();

    IDfList getProperties();

    int getCount();

    String getString(String name);

    void putString(String name, String value);

    int getInt(String name);

    void putInt(String name, int value);

    boolean getBoolean(String name);

    void putBoolean(String name, boolean value);

    IDfTime getTime(String name);

    void putTime(String name, IDfTime value);

    IDfList getList(String name);

    void putList(String name, IDfList value);
}
