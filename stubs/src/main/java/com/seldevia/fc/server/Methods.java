package com.seldevia.fc.server;

import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the in-memory docbase server stand-in (see ../shared/STANDIN.md): DO_METHOD, one Java
 * handler per method name, each computing its output from its arguments and the stand-in's state.
 * Rows carry method_return_val and result; with saveResults, result_doc_id names a document holding
 * the output. An unknown method fails as the server would.
 */
public class Methods
{
    public static List<ObjState> run(Docbase docbase, Docbase.Session session, String method, String arguments, boolean saveResults)
        throws DfException
    {
        boolean known = false;
        for (ObjState each : docbase.objectsOf("dm_method"))
            known |= each.get("object_name", 0).equals(method);
        if (!known)
            throw new DfException(597, "method", method, null);
        String output;
        switch (method)
        {
            default:
                throw new DfException(597, "method handler", method, null);
        }
    }

    static List<ObjState> result(Docbase docbase, String output, int returnValue, boolean saveResults) throws DfException
    {
        ObjState row = new ObjState(null, null);
        row.column("method_return_val", 1, false, Integer.valueOf(returnValue));
        row.column("result", 2, false, output);
        row.column("launch_failed", 0, false, Boolean.FALSE);
        String docId = "";
        if (saveResults)
        {
            ObjState doc = docbase.newState("dm_document");
            doc.set("object_name", 0, "Result of method");
            doc.m_content = output.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            doc.commit();
            docId = doc.m_id;
        }
        row.column("result_doc_id", 3, false, docId);
        ArrayList<ObjState> retval = new ArrayList<ObjState>();
        retval.add(row);
        return retval;
    }
}
