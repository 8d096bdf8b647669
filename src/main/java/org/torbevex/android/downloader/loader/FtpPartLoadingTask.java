/*
 * Opens FTP or FTPS download streams for the base part loader. Each open creates a new connection,
 * and cleanup disconnects it after the base class closes the stream. connect chooses the client by
 * URL scheme, checks the greeting reply, logs in with the URL credentials or as anonymous, and
 * switches to passive binary mode. openInputStream resumes at startOffset plus alreadyLoaded with
 * a restart offset when ranges are supported. If the server gives no stream at that offset, only a
 * part starting at byte 0 falls back to reading from the start.
 */
package org.torbevex.android.downloader.loader;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketException;
import java.net.URL;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.http.auth.AuthenticationException;
import org.torbevex.android.downloader.Log;
import org.torbevex.android.downloader.data.LoadingItem;
import org.torbevex.android.downloader.data.Part;
import org.torbevex.android.downloader.exceptions.ServerUnavailable;
import org.torbevex.android.downloader.utils.URLEncoder;

public class FtpPartLoadingTask extends BasePartLoadingTask {
    private static final String TAG = "FtpLoadingTask"; 
    public static final PartLoadingTaskFactory FACTORY = new PartLoadingTaskFactory() {

        @Override
        public BasePartLoadingTask createTask(int index, ItemLoadingTask parent,
                LoadingItem item, Part[] parts, Context ctx, LoadingSpeedCalibration loadingSpeedCalibration) {
            return new FtpPartLoadingTask(index, parent, item, parts, ctx, loadingSpeedCalibration);
        }
    };
    
    /**
     * This holds the connection behind the current stream. It is replaced on each open and cleared
     * in cleanupPreviousLoading.
     */
    private FTPClient mClient;
    
    public FtpPartLoadingTask(int index, ItemLoadingTask parent, LoadingItem item,
            Part[] parts, Context ctx, LoadingSpeedCalibration loadingSpeedCalibration) {
        super(index, parent, item, parts, ctx, loadingSpeedCalibration);
    }

    
    @Override
    protected InputStream openInputStream(String link, LoadingItem item, Part part, RandomAccessFile output) throws Exception {
        URL url = new URL(URLEncoder.encode(link));
        
        InputStream is = null;
        String path = url.getFile();
        
        // The resume offset is the part start plus the bytes already loaded, as in the HTTP
        // loader.
        long offset = part.startOffset.get();
        offset += part.alreadyLoaded.get();
        
        // processPart runs cleanup before each open, so the previous connection has already been
        // disconnected here.
        mClient = connect(url);
        if(item.isSupportRanges() && offset > 0) {
            Log.d(TAG, "restarting from "+offset);
            // The restart offset applies to the next retrieve, so the server starts sending from
            // that byte.
            mClient.setRestartOffset(offset);
            is = mClient.retrieveFileStream(path);
            if(is == null) {
                Log.d(TAG, "partial loaging is not supported");
                // A part that starts past byte 0 cannot restart from the beginning without writing
                // over other parts, so it fails.
                if(part.startOffset.get() != 0) {
                    Log.w(TAG, "Failed to start part loading, server did not return partial code");
                    throw new ServerUnavailable();
                } else if(!item.isSupportRanges() && offset != 0) {
                    Log.w(TAG, "Failed to start first part, server did not return partial code");
                    throw new ServerUnavailable();
                } else {
                    // For example, a first part with 300 bytes loaded drops those bytes and is
                    // read again from byte 0.
                    Log.d(TAG, "I'm first chunk, loading from begining");
                    //then it's not loading of second chunk, begin loading from begining
                    offset = 0;
                    part.startOffset.set(0);
                    part.alreadyLoaded.set(0);
                    mClient.setRestartOffset(0);
                }
            }
        }
        // This retrieve covers the case with no ranges or a zero offset, and the first-part
        // fallback after the restart offset was reset.
        if(is == null) {
            is = mClient.retrieveFileStream(path);
            //fail silently in retrive method
            if(is == null) {
                throw new FileNotFoundException("Server does not contain "+path);
            }
        }
        //move pointer of output file to correct place
        output.seek(offset);
        return is;
    }
    
    @Override
    protected void cleanupPreviousLoading() throws IOException {
        super.cleanupPreviousLoading();
        if(mClient!= null) {
            mClient.disconnect();
            mClient = null;
        }
    }

    /**
     * Only the ftp and ftps schemes are accepted, in any letter case. Any other scheme throws
     * IllegalStateException.
     */
    public static FTPClient connect(URL url) throws SocketException, IOException, ServerUnavailable, AuthenticationException {
        String host = url.getHost();
        int port = url.getPort();
        FTPClient client;
        if("ftp".equalsIgnoreCase(url.getProtocol())) {
            client = new FTPClient();
        }else if("ftps".equalsIgnoreCase(url.getProtocol())){
            client = new FTPSClient();
        }else {
            throw new IllegalStateException("Unknown protocol "+url.getProtocol());
        }

        Log.d(TAG, "connect to "+host+" via "+port);
        // URL.getPort returns -1 when the URL has no port, so the client's default port is used.
        if(port>0) {
            client.connect(host, port);
        }else {
            client.connect(host);
        }
        int reply = client.getReplyCode();
        // A negative greeting disconnects the client before throwing, so no socket is left open.
        if(!FTPReply.isPositiveCompletion(reply)) {
            Log.w(TAG, "got negative answer");
            client.disconnect();
            throw new ServerUnavailable();
        }
        if(url.getUserInfo() != null) {
            // For example, "bob:secret" logs in as bob with secret.
            String []cred = url.getUserInfo().split(":");
            Log.d(TAG, "sending user credentials");
            //user info may carry no password
            String password = cred.length > 1 ? cred[1] : "";
            if(!client.login(cred[0], password)){
                String replyString = client.getReplyString();
                client.disconnect();
                throw new AuthenticationException(replyString);
            }
        }else {
            client.login("anonymous", "");
        }
        // Passive mode and binary type are set for every connection, whether the login was with
        // credentials or anonymous.
        client.enterLocalPassiveMode();
        Log.d(TAG, "setting binary mode");
        // A failed switch to binary type is only logged, and the connection is still returned.
        if(!client.setFileType(org.apache.commons.net.ftp.FTP.BINARY_FILE_TYPE)) {
            Log.w(TAG, "failed to switch to binary mode: "+client.getReplyString());
        }
        return client;
    }
    
}
