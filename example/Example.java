import com.seldevia.admin.DaSession;
import com.seldevia.admin.IDaSession;
import com.seldevia.admin.object.IDfJob;
import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfLoginInfo;
import com.seldevia.fc.common.DfTime;

/**
 * Example: opens a session on the fc stand-in, wraps it as an admin session, prints the docbase
 * and server configs' names, then creates a job and prints it as read back.
 */
public class Example
{
    public static void main(String[] args) throws Exception
    {
        DfLoginInfo login = new DfLoginInfo();
        login.setUser("dmadmin");
        IDfSession session = DfClient.getInstance().newSession("testdb", login);
        IDaSession daSession = DaSession.getDaSession(session);
        System.out.println("docbase config: " + daSession.getDocbaseConfig().getObjectName());
        System.out.println("server config: " + daSession.getServerConfig().getObjectName());

        IDfJob job = (IDfJob) daSession.newObject("dm_job");
        job.setObjectName("example_job");
        job.setMethodName("agent_exec_method");
        job.setStartDate(new DfTime("01/02/2027 03:04:05", "mm/dd/yyyy hh:mi:ss"));
        job.save();

        IDfJob readBack = (IDfJob) daSession.getObject(job.getObjectId());
        System.out.println("job " + readBack.getObjectName() + " (" + readBack.getClass().getSimpleName() + "): method "
                + readBack.getMethodName() + ", start " + readBack.getStartDate().asString("mm/dd/yyyy hh:mi:ss"));
    }
}
