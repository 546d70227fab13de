/*
 * Reports an exception message in two ways. It appends the message to a text log on external
 * storage, and shows it to the user in a snackbar or, when no layout is given, a toast.
 * WriteinLogFile calls back into LogException when a write fails, so LogException checks the
 * message text to stop that loop.
 */
package com.lanretor.pakblood.classes;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.lanretor.pakblood.utils.HttpVolleyRequests;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LocalExceptions {
    CoordinatorLayout coordinatorLayout;
    Context mcontext;

    public void LogException(Context context, CoordinatorLayout cl, String msgToLog) {
        try {
            coordinatorLayout = cl;
            mcontext = context;
            if (msgToLog != null) {
                // Failure messages from WriteinLogFile contain that method's name, so they skip
                // the file write and a failed write cannot trigger itself again. Such a message is
                // still shown on screen.
                if(!msgToLog.contains("WriteinLogFile")) { // prevent recursive
                    if (mcontext != null)
					  WriteinLogFile(mcontext, "Exception", msgToLog);
                }

                // The layout argument decides the display: null gives a long toast, otherwise an
                // indefinite highlighted snackbar with a DISMISS action.
                if (coordinatorLayout == null) {
                    if (mcontext != null)
                        Common.showToast(mcontext, msgToLog, Toast.LENGTH_LONG);
                } else {
                    Common.createSnackBar(coordinatorLayout, msgToLog, "DISMISS", Snackbar.LENGTH_INDEFINITE, true);
                }

				HttpVolleyRequests rex = new HttpVolleyRequests(mcontext, Common.globalCallBackResponseListener);
				Map<String, String> params = new HashMap<String, String>();
				params.put("MsgTag", Common.getDateTime());
				params.put("DeviceNum", Common.getDeviceID(mcontext));
				params.put("ExceptionDetail", msgToLog);
            }
        } catch (Exception ex) {
            Log.w("LogException", ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * This will write log in text file
     */
    public void WriteinLogFile(Context context, String logType, String msgToLog){
        // The folder sits at the root of external storage. mkdir creates only the last level, and
        // its result is not checked. If the folder cannot be written, the FileWriter below throws
        // IOException, which is reported through LogException.
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TaxiPlexerLogs/");

        if (!folder.exists() || !folder.isDirectory()) {
            folder.mkdir();
        }

        String finalFileName = logType + "_Logs.txt";
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/TaxiPlexerLogs/", finalFileName);

        FileWriter fw;
        try {
            // append while the file is below the size limit, otherwise start it over
            fw = new FileWriter(file, file.exists() && file.length() < 50000);

            fw.write('\n');
            fw.write('\n');
            fw.write(msgToLog);
            fw.flush();
            fw.close();
        } catch (IOException ex) {
            LogException(context,null,"[Exception in LocalExceptions:WriteinLogFile] \n[" + ex.getLocalizedMessage() + "]");
            ex.printStackTrace();
        }
    }
}
