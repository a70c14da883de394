package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

import java.io.ByteArrayInputStream;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): the rows of a query or command.
 */
public interface IDfCollection extends IDfTypedObject
{
    boolean next() throws DfException;
    void close() throws DfException;
    ByteArrayInputStream getBytesBuffer(String objectId, String bufferPointer, String currentBufLength, int blobByteCount) throws DfException;
    IDfTypedObject getTypedObject() throws DfException;
    int getState();
    int getStateEx();
}
