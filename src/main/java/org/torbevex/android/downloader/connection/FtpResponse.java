/*
 * Opens an FTP or FTPS download entirely in the constructor. It percent-encodes the URL, connects
 * and logs in through connectFtp, asks for the file size, sets a restart offset for resumed
 * requests and opens the retrieval stream. The Response getters then return values fixed at
 * construction. The pool may reuse the response only until openStream hands out the stream, and
 * close disconnects the client.
 */
package org.torbevex.android.downloader.connection;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import lombok.SneakyThrows;

import org.apache.http.auth.AuthenticationException;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;
import org.torbevex.android.downloader.Logger;
import org.torbevex.android.downloader.core.UrlPercentEncoder;
import org.torbevex.android.downloader.error.ServerUnavailableException;

public class FtpResponse extends AbstractResponse {

    private static final String TAG = "FtpResponse";
    private final URL url;
    private final long size;
    /**
     * Set by openStream; once it is true, the stream belongs to the caller and isReusable returns
     * false.
     */
    private boolean consumed;
    private final FTPClient ftpClient;
    private InputStream stream;

    @SneakyThrows
    public FtpResponse(DownloadRequest request) {
        super(request);
        url = new URL(UrlPercentEncoder.percentEncode(request.url));

        String file = url.getFile();

        ftpClient = connectFtp(url);

        try {
            if (FTPReply.isPositiveCompletion(ftpClient.sendCommand("SIZE", file))) {
                // A successful SIZE reply is a three-digit code, a space, then the number. For
                // example, "213 1048576" yields 1048576 after substring(4).
                size = Long.parseLong(ftpClient.getReplyString().substring(4).trim());
                Logger.debug(TAG, "size is ", size);
            } else {
                Logger.debug(TAG, "negative response: ", ftpClient.getReplyString());
                // -1 stands for unknown length, the same value HttpResponse2 uses.
                size = -1;
            }

            if (request.offset > 0) {
                // Resuming at offset 500 makes the server start the transfer at byte 500.
                ftpClient.setRestartOffset(request.offset);
            }

            // This can be null when the transfer cannot start; getStatusCode then reports 404.
            stream = ftpClient.retrieveFileStream(file);
        } catch (Exception e) {
            // Disconnects before rethrowing, so a failed constructor does not leave the control
            // connection open.
            ftpClient.disconnect();
            throw e;
        }
    }

    @SneakyThrows
    private static FTPClient connectFtp(URL url) {
        FTPClient client;
        Logger.debug(TAG, "connecting to ", url.getHost());

        String host = url.getHost();
        int port = url.getPort();

        // The scheme picks a plain or TLS client; any other scheme fails here.
        if ("ftp".equalsIgnoreCase(url.getProtocol())) {
            client = new FTPClient();
        } else if ("ftps".equalsIgnoreCase(url.getProtocol())) {
            client = new FTPSClient();
        } else {
            throw new IllegalStateException("Unknown protocol " + url.getProtocol());
        }

        Logger.trace(TAG, "connect to " + host + " via " + port);
        // URL.getPort returns -1 when the URL names no port, and the client's default port is used
        // then.
        if (port > 0) {
            client.connect(host, port);
        } else {
            client.connect(host);
        }

        // A greeting that is not positive closes the socket and surfaces as
        // ServerUnavailableException.
        if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
            Logger.debug(TAG, "got negative answer");
            client.disconnect();
            throw new ServerUnavailableException();
        }

        if (url.getUserInfo() != null) {
            // User info "user:pw" splits into user "user" and password "pw". A bare "user" logs in
            // with an empty password.
            String[] credentials = url.getUserInfo().split(":");
            Logger.trace(TAG, "sending user credentials");
            // user info may carry no password part
            String password = credentials.length > 1 ? credentials[1] : "";
            if (!client.login(credentials[0], password)) {
                String reply = client.getReplyString();
                client.disconnect();
                throw new AuthenticationException(reply);
            }
        } else {
            // Without credentials, an anonymous login is tried and its result is not checked.
            client.login("anonymous", "");
        }

        client.enterLocalPassiveMode();

        Logger.trace(TAG, "setting binary mode");
        // Binary mode keeps bytes unchanged; if the server refuses, this is only logged and the
        // download goes on.
        if (!client.setFileType(FTP.BINARY_FILE_TYPE)) {
            Logger.debug(TAG, "failed to switch to binary mode: " + client.getReplyString());
        }

        return client;
    }

    @Override
    public URL getUrl() {
        return url;
    }

    @Override
    public int getStatusCode() {
        // Builds an HTTP-style code from whether retrieval produced a stream.
        return stream == null ? 404 : 200;
    }

    @Override
    public long getContentLength() {
        return size;
    }

    @Override
    public String getContentType() {
        return null;
    }

    @Override
    public String getContentDisposition() {
        return null;
    }

    @Override
    public InputStream openStream() {
        consumed = true;
        return stream;
    }

    @Override
    public void close() throws IOException {
        // Only disconnects the client; the stream handed out by openStream is not closed here.
        ftpClient.disconnect();
    }

    @Override
    public boolean isReusable() {
        return !consumed;
    }
}
