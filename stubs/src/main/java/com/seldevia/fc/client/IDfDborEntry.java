package com.seldevia.fc.client;

/**
 * Stand-in for the fc client library (see ../shared/STANDIN.md): one registry entry.
 */
public interface IDfDborEntry
{
    String getName();
    void setName(String name);
    void setServiceBased(boolean serviceBased);
    String getJavaClass();
    void setJavaClass(String javaClass);
    void setVersion(String version);
}
