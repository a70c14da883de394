/*
 * Lists and ends server sessions through one DFC session given at construction. getAllSessions
 * runs the SHOW_SESSIONS apply command, and the active, inactive and user getters wrap that result
 * in a DfSessionCollection with a mode constant (and a user name where one applies). The
 * user-owned active variant nests that wrapping twice. killSession turns an int option into the
 * option text the session's killSession call takes.
 */
package com.seldevia.admin.commands;

import com.seldevia.admin.query.DfSessionCollection;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfProperties;
import com.seldevia.fc.common.IDfProperties;

public class DfSessionCommand
{
  private IDfSession m_session = null;

  private IDfProperties m_properties = new DfProperties();

  private static final String s_showSessions = "SHOW_SESSIONS";

  private static final String s_className =
    "com.seldevia.admin.commands.DfSessionCommand";

  /**
   * NICE, AFTER_REQUEST and UNSAFE are the killOption values; killSession maps them to "nice",
   * "after current request" and "unsafe".
   */
  public static final int NICE  = 0;

  public static final int AFTER_REQUEST = 1;

  public static final int UNSAFE = 2;

  public DfSessionCommand(IDfSession dfcSession)
  {
    m_session = dfcSession;
  }

  public IDfCollection getAllSessions() throws DfException
  {
    IDfCollection retval = null;
    // The object id and the remaining arguments are null, so the command runs against the session
    // as a whole rather than a single object.
    retval = m_session.apply(null, s_showSessions, null, null, null);
    return retval;
  }

  public IDfCollection getActiveSessions() throws DfException
  {
    DfSessionCollection retval = null;
    retval = new DfSessionCollection( getAllSessions(),
                                      DfSessionCollection.GET_ACTIVE_SESSIONS,
                                      null);
    return retval;
  }

  public IDfCollection getInActiveSessions() throws DfException
  {
    DfSessionCollection retval = null;
    retval = new DfSessionCollection(getAllSessions(),
                                     DfSessionCollection.GET_INACTIVE_SESSIONS,
                                     null);
    return retval;
  }

  public IDfCollection getUserOwnedSessions(String userName)
                                       throws DfException
  {
    DfSessionCollection retval = null;
    retval = new DfSessionCollection(getAllSessions(),
                                     DfSessionCollection.GET_USER_SESSIONS,
                                     userName);
    return retval;
  }

  public IDfCollection getUserOwnedActiveSessions(String userName ) throws DfException
  {
    DfSessionCollection retval = null;
    // Built on getActiveSessions, so the user filter wraps a collection that is itself already a
    // filtering wrapper over getAllSessions.
    retval = new DfSessionCollection(getActiveSessions(),
                                     DfSessionCollection.GET_USER_SESSIONS,
                                     userName);
    return retval;
  }

  public void killSession(String sessionId, int killOption, String message)
                                                     throws DfException
  {
     // Any killOption other than 0, 1 or 2 (say 5) leaves option null, and null is passed on as it
     // is.
     String option = null;
     if (killOption == NICE)
     {
        option = "nice";
     }
     else if (killOption == AFTER_REQUEST)
     {
        option = "after current request";
     }
     else if (killOption == UNSAFE)
     {
        option = "unsafe";
     }
     // A null message is sent as an empty string.
     if (message == null)
     {
        message="";
     }
     m_session.killSession(new DfId(sessionId),option,message);
  }

}
