/*
 * Describes a repository's identity, server, federation and connection details as plain strings
 * with no checked exceptions; even the id and port come back as String, so callers parse them when
 * they need numbers.
 */
package com.seldevia.admin.object;

public interface IDfDocbaseInfo
{
  public abstract String getDocbaseId();

  public abstract String getDocbaseName();

  public abstract String getDocbaseDescription();

  public abstract String getServerVersion();

  public abstract boolean isFederated();

  public abstract String getFederationName();

  public abstract String getFederationGoverningDocbase();

  public abstract String getHostName();

  public abstract String getProtocol();

  public abstract String getPortNumber();
}
