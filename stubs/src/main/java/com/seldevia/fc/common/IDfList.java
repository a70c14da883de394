package com.seldevia.fc.common;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): an ordered list of values.
 */
public interface IDfList
{
    int getCount() throws DfException;

    Object get(int index) throws DfException;

    String getString(int index) throws DfException;

    int getInt(int index) throws DfException;

    boolean getBoolean(int index) throws DfException;

    IDfId getId(int index) throws DfException;

    IDfTime getTime(int index) throws DfException;

    void append(Object value) throws DfException;

    void appendString(String value) throws DfException;

    void appendInt(int value) throws DfException;

    void appendBoolean(boolean value) throws DfException;

    void appendId(IDfId value) throws DfException;

    void appendTime(IDfTime value) throws DfException;

    IDfList getList(int index) throws DfException;

    void appendList(IDfList value) throws DfException;

    void removeAll() throws DfException;

    void set(int index, Object value) throws DfException;

    void remove(int index) throws DfException;

    int findStringIndex(String value) throws DfException;
}
