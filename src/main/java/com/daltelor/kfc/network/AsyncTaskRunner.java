package com.daltelor.kfc.network;

import android.os.AsyncTask;

import com.daltelor.kfc.model.DataModel;
import com.daltelor.kfc.network.handlers.RefreshCallback;

import java.io.IOException;
import java.util.Calendar;

public class AsyncTaskRunner
{
    /*
    Runs the task specified as parameter.
    The task is executed immediately when the auth token is present and not expired (or has no expiry)
    and no API key is stored on the data model.
    Otherwise TokenRefresherTask is run first with the current API key, and the task is executed once the refresh is done.
     */
    public static void runTask(final AsyncTask task, String senderFragmentName , final Void... params)
    {

        // A token with no expiry, or expiring now or later, counts as valid. Any stored API key
        // forces a refresh even when the token is valid.
        if(DataModel.getObject().getAuthToken() != null
        &&
        (DataModel.getObject().getAuthToken().getExpiresIn() == null || DataModel.getObject().getAuthToken() == null || DataModel.getObject().getAuthToken().getExpiresIn().compareTo(Calendar.getInstance()) >= 0)
        &&
        DataModel.getObject().getApiKey() == null)
        {
            task.execute(params);
        }
        else
        {
            // The task runs only from done(), so it runs at most once, and never if the refresh
            // does not call done.
            new TokenRefresherTask(senderFragmentName, DataModel.getObject().getApiKey() ,new RefreshCallback()
            {
                @Override
                public void done() throws IOException {
                    task.execute(params);
                }
            }).execute();
        }
    }
}
