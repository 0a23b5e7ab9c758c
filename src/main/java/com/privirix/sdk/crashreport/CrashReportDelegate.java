/*
 * Uploads a crash record file kept in the activity cache directory to a game server. onCreate sets
 * the file path in the static filename. ReportCrashInfo reads the whole file through ReadTxtFile
 * and, when the text is not empty, posts it with the user id to server_url + "sendInfo.php"
 * through ToWebService on a background thread. Once a response body has been read, ToWebService
 * sends a ReportCrash_Imm message to mMsgHandler, which deletes the file. onNativeCrashed prints a
 * stack trace, starts the CrashHandler activity and finishes the current activity.
 */
package com.privirix.sdk.crashreport;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.privirix.sdk.QCAddition;
import com.privirix.sdk.Toolkit.KeyValuePair;
import com.privirix.sdk.Toolkit.ToolUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class CrashReportDelegate
    extends QCAddition {
    public static final String TAG = "CrashReportDelegate";
    /**
     * ToWebService puts this code in msg.what, and mMsgHandler acts on no other value, so both
     * sides must use the same constant.
     */
    private static final int ReportCrash_Imm = 8888;

    /**
     * Static, so all instances share the path set by the most recent onCreate. Before that it is
     * "", and ReadTxtFile("") fails to open the file and returns "", so nothing is sent.
     */
    private static String filename = "";

    // 上报完成后删除本地崩溃记录文件
    @SuppressLint("HandlerLeak")
    private Handler mMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
            // The file is removed for any HTTP response, whatever its status. A failed request
            // sends no message, so the file stays for the next report.
            case ReportCrash_Imm:
                // Reads filename when the message arrives, not when the request was sent.
                File file = new File(filename);
                if(file.exists()){
                	file.delete();
                }
                break;
            }
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState){
    	// getCacheDir returns a File, and the concatenation uses its path string followed by the
    	// fixed file name.
    	filename = ToolUtil.currentActivity.getCacheDir() + "/carshReport.txt";
    }
    
    public void onNativeCrashed(Map<String, String> params){
    	Log.i("onNativeCrashed", "NativeCrashed success!");
    	// The exception is only created and printed, never thrown, so its trace reaches the log
    	// and execution continues.
    	new RuntimeException("crashed here (native trace should follow after the Java trace)").printStackTrace();
    	ToolUtil.currentActivity.startActivity(new Intent(ToolUtil.currentActivity, CrashHandler.class));
    	ToolUtil.currentActivity.finish();
    }
    
    public void ReportCrashInfo(Map<String, String> params){
    	// server_url is used as a plain prefix, so it must already end with the separator before
    	// "sendInfo.php", e.g. a base ending in "/".
    	String userid = params.get("userid");
    	String serverurl = params.get("server_url");
    	
    	String memoContent = ReadTxtFile(filename);
    	// An empty file or a failed read gives "", so no request is made and the file stays for a
    	// later call.
    	if (!memoContent.equals("")){
    		List<NameValuePair> values = new ArrayList<NameValuePair>();
    		values.add(new KeyValuePair("infotype", "A99"));
    		values.add(new KeyValuePair("userid", userid));
    		values.add(new KeyValuePair("memo", memoContent));
    		ToWebService(serverurl + "sendInfo.php", "post", values, ReportCrash_Imm, mMsgHandler);
    	}
    }
    
    public String ReadTxtFile(String strFilePath)
    {
        // Each line read gets "\n" appended, so a file holding "a\nb" with no final newline comes
        // back as "a\nb\n".
        String content = ""; //文件内容字符串
        
        //打开文件
        File file = new File(strFilePath);
        //如果path是传递过来的参数，可以做一个非目录的判断
        if (file.isDirectory())
        {
            // A directory path is only logged, and the method returns "".
            Log.d("TestFile", "The File doesn't not exist.");
        }
        else
        {
            try {
                InputStream instream = new FileInputStream(file);
                if (instream != null) 
                {
                    InputStreamReader inputreader = new InputStreamReader(instream);
                    BufferedReader buffreader = new BufferedReader(inputreader);
                    String line = "";
                    //分行读取
                    while (( line = buffreader.readLine()) != null) {
                        content += line + "\n";
                    }                
                    instream.close();
                }
            }
            catch (java.io.FileNotFoundException e) 
            {
                Log.d("TestFile", "The File doesn't not exist.");
            } 
            catch (IOException e) 
            {
                Log.d("TestFile", e.getMessage());
            }
        }
        return content;
    }

    public void ToWebService(final String baseUrl, final String method, final List<NameValuePair> params, final int msgNo, final Handler callbackHandler){
        // Each call starts a new thread and returns at once; the result reaches the caller only as
        // a Handler message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = baseUrl;

                    Log.w(TAG, "toWebService: url = " + url);

                    HttpUriRequest request = null;
                    if ("get".equalsIgnoreCase(method)) {
                        // For GET, the encoded params are appended after "&" if the URL already
                        // has a query, else after "?": "a.php?x=1" with userid=7 becomes
                        // "a.php?x=1&userid=7".
                        if (url.contains("?")) {
                            url += "&";
                        } else {
                            url += "?";
                        }
                        url += URLEncodedUtils.format(params, "UTF-8");

                        Log.w(TAG, url);
                        request = new HttpGet(url);
                    } else if ("post".equalsIgnoreCase(method)) {
                        // For POST, the params go as a UTF-8 url-encoded form body to the
                        // unmodified baseUrl.
                        HttpPost postRequest = new HttpPost(baseUrl);
                        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
                        postRequest.setHeader("Content-Type",
                                "application/x-www-form-urlencoded; charset=utf-8");
                        postRequest.setEntity(entity);
                        request = postRequest;
                    }

                    HttpParams httpParameters = new BasicHttpParams();
                    // Connect and socket read timeouts are both 20000 ms, i.e. 20 seconds each.
                    HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
                    HttpConnectionParams.setSoTimeout(httpParameters, 20000);
                    HttpClient httpClient = new DefaultHttpClient(httpParameters);
                    HttpResponse httpResponse = httpClient.execute(request);
                    String res = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");

                    Log.w(TAG, "toWebServiceRes: " + res);

                    // The message is sent whatever the HTTP status; msg.obj carries the body text,
                    // which mMsgHandler does not read.
                    Message msg = new Message();
                    msg.what = msgNo;
                    msg.obj = res;
                    callbackHandler.sendMessage(msg);

                } catch (Exception e) {
                    // Exceptions from building, sending or reading the request are printed, and
                    // the thread then ends.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
