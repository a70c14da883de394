/*
 * Holds one dependency row of a job sequence as a persistent repository object. Each getter and
 * setter reads or writes one attribute, named by the constants below, through the inherited
 * getString/setString or repeating-id calls, so no value is cached in a Java field. The
 * predecessor attribute repeats and has three views: an id list, a comma-joined string, and a list
 * written back in full. DfJobSequenceJob reads rows through these getters, taking the comma
 * string, and builds new rows through the setters before calling save.
 */
package com.seldevia.admin.object;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

//----------------------------------------------------------------------------
// 
// Application Objects - DfJobSequence
//
//----------------------------------------------------------------------------
public class DfJobSequence
    extends com.seldevia.fc.client.DfSysObject 
    implements IDfJobSequence
{

    /**
     * Each name must match an attribute of the object's type, because every accessor passes it
     * straight to the inherited attribute calls.
     */
    private static final String s_job_id            = "job_id";
    private static final String s_job_name			= "job_display_name";
    /**
     * Repeating id attribute, the only one here handled with the indexed repeating calls.
     */
    private static final String s_predecessor_id    = "predecessor_id";
    private static final String s_job_docbase_name  = "job_docbase_name";
    private static final String s_job_user_name     = "job_login_user_name";
    private static final String s_job_login_domain  = "job_login_domain";
    
    //----------------------------------------------------------------------------
    // 
    // initialize
    //
    //----------------------------------------------------------------------------
    public void initialize(IDfSession session,
                           IDfId      objectId)
        throws DfException
    {
    }

    //----------------------------------------------------------------------------
    // 
    // getJobDocbaseName 
    //
    //----------------------------------------------------------------------------
    public String getJobDocbaseName ()
        throws DfException
    {
        return  getString(s_job_docbase_name);
    }
    
    //----------------------------------------------------------------------------
    // 
    // setJobDocbaseName 
    //
    //----------------------------------------------------------------------------
    public void setJobDocbaseName (String jobDocbase)
        throws DfException
    {
        setString(s_job_docbase_name, jobDocbase);
    }

    //----------------------------------------------------------------------------
    // 
    // getJobId - The id of the job to be executed
    //
    //----------------------------------------------------------------------------
    public String getJobId()
        throws DfException
    {
        return getString(s_job_id);
    }

    //----------------------------------------------------------------------------
    // 
    // setJobId 
    //
    //----------------------------------------------------------------------------
    public void setJobId(String jobId)
        throws DfException
    {
        setString(s_job_id, jobId);
    }
    
    //----------------------------------------------------------------------------
    // 
    // getJobLoginDomain 
    //
    //----------------------------------------------------------------------------
    public String getJobLoginDomain()
        throws DfException
    {
        return getString(s_job_login_domain);
    }
    
    //----------------------------------------------------------------------------
    // 
    // setJobLoginDomain 
    //
    //----------------------------------------------------------------------------
    public void setJobLoginDomain(String loginDomain)
        throws DfException
    {
        setString(s_job_login_domain, loginDomain);
    }
    
    //----------------------------------------------------------------------------
    // 
    // getJobUserName 
    //
    //----------------------------------------------------------------------------
    public String getJobUserName()
        throws DfException
    {
        return getString(s_job_user_name);
    }
    
    //----------------------------------------------------------------------------
    // 
    // setJobUserName 
    //
    //----------------------------------------------------------------------------
    public void setJobUserName(String userName)
        throws DfException
    {
        setString(s_job_user_name, userName);
    }

    //----------------------------------------------------------------------------
    // 
    // getPredecessorId - A jobId of job(s) that should be executed before this job
    //
    //----------------------------------------------------------------------------
    public IDfList getPredecessorId()
        throws DfException
    {
        // A job with no predecessors has a count of zero, which gives an empty list.
        int       count = getValueCount(s_predecessor_id);
        IDfList   retval = new DfList();   
        for(int i=0; i<count; i++)
        {
           // Values are copied in index order, so list position i matches repeating position i.
           retval.appendId(getRepeatingId(s_predecessor_id, i));
        }   
        return retval;
    }
    
    /**
     * Joins the predecessor ids with commas. For example, ids A and B build "A,B," and return
     * "A,B", and no predecessors return "". DfJobSequenceJob splits on the same separator when it
     * creates rows.
     */
    public String getPredecessorIdAsString()
        throws DfException
    {
        StringBuffer  sbJobDependencies
                = new StringBuffer("");
        int count = getValueCount(s_predecessor_id);
        IDfId     id;
        for( int i=0; i < count; i++)
        {
           id = getRepeatingId(s_predecessor_id, i);
           sbJobDependencies.append(id.getId()).append(",");
        }
        // Stays empty when the buffer is empty, so an object with no predecessors never yields a
        // lone comma.
        String  returnValue = "";
        
        // drop the trailing comma
        if ( sbJobDependencies.length() > 0 )
        {
            // Cutting one character removes only the comma appended after the last id.
            returnValue = sbJobDependencies.substring(0,sbJobDependencies.length()-1);  
        } // if 
        
        return returnValue;
        
    } // getPredecessorIdAsString
    
    //----------------------------------------------------------------------------
    // 
    // setPredecessorId 
    //
    //----------------------------------------------------------------------------
    public void setPredecessorId(IDfList predecessorId)
        throws DfException
    {
        // Clear existing list from the current object.
        removeAll(s_predecessor_id);
        
        // The attribute was emptied just before, so writing from index 0 upward makes the stored
        // order follow the list, and an empty list leaves no predecessors.
        for( int i=0; i< predecessorId.getCount(); i++)
        {
            setRepeatingId(s_predecessor_id, i, predecessorId.getId(i));
        }
    }  
   
    //----------------------------------------------------------------------------
    // 
    // getJobName 
    //
    //----------------------------------------------------------------------------
    public String getJobName ()
        throws DfException
    {
        // Display name, kept apart from object_name, which DfJobSequenceJob sets to the sequence
        // name shared by every row of one sequence.
        return  getString(s_job_name);
    }
    
    //----------------------------------------------------------------------------
    // 
    // setJobName 
    //
    //----------------------------------------------------------------------------
    public void setJobName (String jobName)
        throws DfException
    {
        setString(s_job_name, jobName);
    }
}
