/*
 * Describes one attribute definition through get and set pairs for its name, length, type code,
 * repeating and full-text-indexed settings, plus caller-settable inherited, new, modified and
 * index-modified flags. Every method may throw DfException, and generateQuery returns its query
 * text as a StringBuffer.
 */
package com.seldevia.admin.object;

import com.seldevia.fc.common.DfException;

public interface IDfAttribute
{
  public abstract String getName() throws DfException;

  public abstract void setName(String name) throws DfException;

  public abstract int getLength() throws DfException;

  public abstract void setLength(int length) throws DfException;

  /**
   * The type is an int code; this interface gives no names for its values.
   */
  public abstract int getType() throws DfException;

  public abstract void setType(int type) throws DfException;

  public abstract boolean isRepeating() throws DfException;

  public abstract void setRepeating(boolean flag) throws DfException;

  public abstract boolean isFTIndexed() throws DfException;

  public abstract void setFTIndexed(boolean flag) throws DfException;

  public abstract void setInherited(boolean flag) throws DfException;

  public abstract boolean isInherited() throws DfException;

  /**
   * The state flags have setters as well as getters, so callers can mark an attribute new or
   * modified themselves.
   */
  public abstract void setNew(boolean flag) throws DfException;

  public abstract boolean isNew() throws DfException;

  public abstract void setModified(boolean flag) throws DfException;

  public abstract boolean isModified() throws DfException;

    public abstract void setFTIndexModified(boolean flag) throws DfException;

 public abstract boolean isFTIndexModified() throws DfException;
  public abstract StringBuffer generateQuery() throws DfException;
}
