package com.seldevia.fc.common.admin;

import com.seldevia.fc.common.DfException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): reads a local text file line by line.
 */
public class DfAdminReadFile
{
    public DfAdminReadFile(String path)
    {
        m_path = path;
    }

    public void open() throws DfException
    {
        try
        {
            m_reader = new BufferedReader(new FileReader(m_path));
        }
        catch (IOException e)
        {
            throw new DfException(597, "file", m_path, null);
        }
    }

    /** The next line, or null at the end. */
    public String readLine() throws DfException
    {
        try
        {
            return m_reader.readLine();
        }
        catch (IOException e)
        {
            throw new DfException(e.getMessage());
        }
    }

    public void close() throws DfException
    {
        try
        {
            if (m_reader != null)
                m_reader.close();
        }
        catch (IOException e)
        {
            throw new DfException(e.getMessage());
        }
    }

    private final String m_path;
    private BufferedReader m_reader;
}
