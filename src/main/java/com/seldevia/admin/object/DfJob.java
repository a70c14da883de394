/*
 * Wraps a scheduled job stored as a repository object, mapping its schedule, method and status
 * fields to typed getters and setters. Run mode, start date and method name are checked when set.
 * save checks method name and start date again before persisting and then flushes the object in
 * the session. Both save and saveAsNew first call the saveMethodArguments hook, which does nothing
 * here. The protected append helpers turn entries from m_properties into "name value" strings for
 * a method-argument list, and clearData empties that bag.
 */
package com.seldevia.admin.object;

import com.seldevia.admin.DfAdminException;
import com.seldevia.admin.IDfAdminException;
import com.seldevia.admin.utils.DaAdminUtils;
import com.seldevia.fc.client.DfSysObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.DfProperties;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.fc.common.IDfTime;

/**
 * Methods related to IDfJob interface
 */

public class DfJob extends DfSysObject
        implements IDfJob {

    /**
     * Repository attribute names used by the accessors below.
     */
    private static final String s_currentStatusParam = "a_current_status";
    private static final String s_lastCompletionParam = "a_last_completion";
    private static final String s_iterationsParam = "a_iterations";
    private static final String s_lastReturnCodeParam = "a_last_return_code";
    private static final String s_isContinuedParam = "a_is_continued";
    private static final String s_inactiveParam = "is_inactive";
    private static final String s_inactiveAfterFailureParam = "inactivate_after_failure";
    private static final String s_nextInvocationParam = "a_next_invocation";
    private static final String s_runIntervalParam = "run_interval";
    private static final String s_runModeParam = "run_mode";
    private static final String s_startDateParam = "start_date";
    private static final String s_expirationDateParam = "expiration_date";
    private static final String s_maxIterationParam = "max_iterations";
    private static final String s_continueIntervalParam = "a_continuation_interval";
    private static final String s_methodNameParam = "method_name";
    private static final String s_methodArgumentsParam = "method_arguments";
    private static final String s_passStandardArguParam = "pass_standard_arguments";
    private static final String s_traceLevelParam = "method_trace_level";
    private static final String s_targetServerParam = "target_server";
    private static final String s_runNowParam = "run_now";
    /**
     * A property bag read by the append helpers. It belongs to this instance, and clearData
     * replaces it.
     */
    protected IDfProperties m_properties;
    /**
     * Run-mode codes. setRunMode uses NOT_DEFINED (0) and YEAR (9) as its lower and upper bounds.
     */
    public static int NOT_DEFINED = 0;
    public static int MINUTES = 1;
    public static int HOURS = 2;
    public static int DAYS = 3;
    public static int WEEKS = 4;
    public static int MONTHS = 5;
    public static int WEEK = 7;
    public static int MONTH = 8;
    public static int YEAR = 9;

    public DfJob() {
        super();
        m_properties = new DfProperties();
    }

    public void initialize(IDfSession session, IDfId objectId)
            throws DfException {
    }

    public String getCurrentStatus()
            throws DfException {
        String retval = getString(s_currentStatusParam);
        return retval;
    }

    public IDfTime getLastCompletionDate()
            throws DfException {
        return getTime(s_lastCompletionParam);
    }

    public int getIterationsCompleted()
            throws DfException {
        int retval = getInt(s_iterationsParam);
        return retval;
    }

    public int getLastReturnCode()
            throws DfException {
        int retval = getInt(s_lastReturnCodeParam);
        return retval;
    }

    public void setIsContinued(boolean isContinued)
            throws DfException {
        setBoolean(s_isContinuedParam, isContinued);
    }

    public boolean isContinued()
            throws DfException {
        boolean retval = getBoolean(s_isContinuedParam);
        return retval;
    }

    /**
     * The attribute is stored inverted as is_inactive. setActive(true) writes false, and isActive
     * negates the value again when reading it.
     */
    public void setActive(boolean isActive)
            throws DfException {
        setBoolean(s_inactiveParam, !isActive);
    }

    public boolean isActive()
            throws DfException {
        boolean retval = getBoolean(s_inactiveParam);
        retval = !retval;
        return retval;
    }

    public void setDeactivateOnFailure(boolean deactivate)
            throws DfException {
        setBoolean(s_inactiveAfterFailureParam, deactivate);
    }

    public boolean isDeactivateOnFailure()
            throws DfException {
        boolean retval = getBoolean(s_inactiveAfterFailureParam);
        return retval;
    }

    public void setNextInvocation(IDfTime nextRun)
            throws DfException {
        setTime(s_nextInvocationParam, nextRun);
    }

    public IDfTime getNextInvocation()
            throws DfException {
        return getTime(s_nextInvocationParam);
    }

    public void setRunInterval(int interval)
            throws DfException {
        setInt(s_runIntervalParam, interval);
    }

    public int getRunInterval()
            throws DfException {
        int retval = getInt(s_runIntervalParam);
        return retval;
    }

    public void setRunMode(int runMode)
            throws DfException {
        // Any int from 0 to 9 inclusive passes. For example, 9 is stored, while 10 throws
        // DfAdminException 513 with "10" as its argument.
        if (runMode < NOT_DEFINED || runMode > YEAR)
            throw new DfAdminException(513, DfUtil.toString(runMode), null, null);
        setInt(s_runModeParam, runMode);
    }

    public int getRunMode()
            throws DfException {
        int retval = getInt(s_runModeParam);
        return retval;
    }

    public void setStartDate(IDfTime startDate)
            throws DfException {
        // Null or null-date values throw DM_START_DATE_NOT_SET with the object name. Nothing is
        // written in that case.
        if (startDate == null || startDate.isNullDate())
            throw new DfAdminException(IDfAdminException.DM_START_DATE_NOT_SET, getObjectName(), null, null);
        else
            setTime(s_startDateParam, startDate);
    }

    public IDfTime getStartDate()
            throws DfException {
        return getTime(s_startDateParam);
    }

    public void setExpirationDate(IDfTime expirationDate)
            throws DfException {
        setTime(s_expirationDateParam, expirationDate);
    }

    public IDfTime getExpirationDate()
            throws DfException {
        return getTime(s_expirationDateParam);
    }

    public void setMaxIteration(int iteration)
            throws DfException {
        setInt(s_maxIterationParam, iteration);
    }

    public int getMaxIteration()
            throws DfException {
        int retval = getInt(s_maxIterationParam);
        return retval;
    }

    public void setContinueInterval(int continueInterval)
            throws DfException {
        setInt(s_continueIntervalParam, continueInterval);
    }

    public int getContinueInterval()
            throws DfException {
        int retval = getInt(s_continueIntervalParam);
        return retval;
    }

    public void setMethodName(String methodName)
            throws DfException {
        // The name is looked up as a method in the current session and stored only when a non-null
        // id comes back. An unknown name throws DM_METHOD_NAME_NOT_VALID.
        IDfId methodId = DaAdminUtils.getMethodId(getSession(), methodName);
        if (methodId == null || methodId.isNull()) {
            throw new DfAdminException(IDfAdminException.DM_METHOD_NAME_NOT_VALID, methodName, null, null);
        } else {
            setString(s_methodNameParam, methodName);
            return;
        }
    }

    public String getMethodName()
            throws DfException {
        String retval = getString(s_methodNameParam);
        return retval;
    }

    public void setMethodArguments(IDfList methodArguments)
            throws DfException {
        // Clears first and then writes positions 0..n-1, so an empty list removes every argument.
        // A null list throws at getCount.
        removeAll(s_methodArgumentsParam);
        for (int i = 0; i < methodArguments.getCount(); i++)
            setRepeatingString(s_methodArgumentsParam, i, methodArguments.getString(i));

    }

    public IDfList getMethodArguments()
            throws DfException {
        int count = getValueCount(s_methodArgumentsParam);
        // Returns a new list built from the repeating attribute in index order.
        IDfList retval = new DfList();
        for (int i = 0; i < count; i++)
            retval.appendString(getRepeatingString(s_methodArgumentsParam, i));

        return retval;
    }

    public void setPassStandardArguments(boolean passStandard)
            throws DfException {
        setBoolean(s_passStandardArguParam, passStandard);
    }

    public boolean isPassStandardArguments()
            throws DfException {
        boolean retval = getBoolean(s_passStandardArguParam);
        return retval;
    }

    public void setTraceLevel(int traceLevel)
            throws DfException {
        setInt(s_traceLevelParam, traceLevel);
    }

    public int getTraceLevel()
            throws DfException {
        int retval = getInt(s_traceLevelParam);
        return retval;
    }

    public void setTargetServer(String server)
            throws DfException {
        setString(s_targetServerParam, server);
    }

    public String getTargetServer()
            throws DfException {
        String retval = getString(s_targetServerParam);
        return retval;
    }

    public void setRunNow(boolean runNow)
            throws DfException {
        setBoolean(s_runNowParam, runNow);
    }

    public boolean isRunNow()
            throws DfException {
        boolean retval = getBoolean(s_runNowParam);
        return retval;
    }

    public void save()
            throws DfException {
        // The hook runs before the checks, so an override can write the argument attribute before
        // anything is validated or saved.
        saveMethodArguments();
        String methodName = getMethodName();
        if (methodName == null)
            throw new DfAdminException(IDfAdminException.DM_METHOD_NAME_NOT_SET);
        methodName = methodName.trim();
        // The trim is used only for this check. For example, "  " becomes length 0 and is
        // rejected, while a non-blank name is left stored as it was set.
        if (methodName.length() == 0) {
            throw new DfAdminException(IDfAdminException.DM_METHOD_NAME_NOT_SET);
        } else {
            // Checked again here because the start date may never have been set, in which case
            // setStartDate never ran.
            IDfTime startDate = getStartDate();
            if (startDate == null || startDate.isNullDate())
                throw new DfAdminException(IDfAdminException.DM_START_DATE_NOT_SET, getObjectName(), null, null);
            super.save();
            // Runs only after super.save returns without throwing.
            getSession().flushObject(getObjectId());
            return;
        }
    }

    public IDfId saveAsNew(boolean shareContent)
            throws DfException {
        // This path calls the hook but skips the method-name and start-date checks that save
        // performs.
        saveMethodArguments();
        return super.saveAsNew(shareContent);
    }

    /**
     * Empty here. save and saveAsNew both call it before persisting.
     */
    protected void saveMethodArguments()
            throws DfException {
    }

    protected void appendStringMethodArgu(IDfList methodArguments, String parameter)
            throws DfException {
        // Adds an entry only when the bag holds this key. The int and boolean variants convert the
        // value to text with DfUtil.toString first.
        if (m_properties.containsProperty(parameter))
            appendMethodArgus(methodArguments, parameter, m_properties.getString(parameter));
    }

    protected void appendIntMethodArgu(IDfList methodArguments, String parameter)
            throws DfException {
        if (m_properties.containsProperty(parameter))
            appendMethodArgus(methodArguments, parameter, DfUtil.toString(m_properties.getInt(parameter)));
    }

    protected void appendBoolMethodArgu(IDfList methodArguments, String parameter)
            throws DfException {
        if (m_properties.containsProperty(parameter))
            appendMethodArgus(methodArguments, parameter, DfUtil.toString(m_properties.getBoolean(parameter)));
    }

    protected void appendMethodArgus(IDfList methodArguments, String parameter, String value)
            throws DfException {
        // Null or empty values add nothing. Otherwise the name and value are joined by one space,
        // e.g. parameter "-limit" with value "10" appends "-limit 10".
        if (value != null && value.length() > 0) {
            StringBuffer argu = new StringBuffer();
            argu.append(parameter);
            argu.append(" ");
            argu.append(value);
            methodArguments.appendString(argu.toString());
        }
    }

    public void clearData() {
        // Gives a new empty bag, so later append calls add nothing until it is refilled.
        // Attributes already set on the object are not touched.
        m_properties = new DfProperties();
    }

}
