package org.torbevex.android.downloader.part;

import static org.junit.Assert.assertArrayEquals;

import android.net.Uri;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockftpserver.core.command.CommandHandler;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.RobolectricTestRunner;
import org.torbevex.android.downloader.data.DownloadInfo;
import org.torbevex.android.downloader.data.LoadDataAccess;
import org.torbevex.android.downloader.data.NetworkPolicy;
import org.torbevex.android.downloader.services.ManageItemService;

@RunWith(RobolectricTestRunner.class)
public class FtpDownloadTest {
	private final EngineHarness h = new EngineHarness();
	private FakeFtpServer ftp;

	@After
	public void tearDown() {
		h.stop();
		ftp.stop();
	}

	/** FTP server on 127.0.0.1 whose RETR honours REST, as real servers do. */
	private int startFtp(final byte[] body) {
		ftp = new FakeFtpServer() {
			{
				serverSocketFactory = port -> new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
			}
		};
		// Port 0 picks a free port, and getServerControlPort() returns the real port after
		// start().
		ftp.setServerControlPort(0);
		// Anonymous login needs no password, while the "u"/"p" account serves the login case.
		UserAccount anonymous = new UserAccount("anonymous", "", "/");
		anonymous.setPasswordRequiredForLogin(false);
		ftp.addUserAccount(anonymous);
		ftp.addUserAccount(new UserAccount("u", "p", "/"));
		UnixFakeFileSystem fs = new UnixFakeFileSystem();
		fs.add(new DirectoryEntry("/"));
		FileEntry file = new FileEntry("/data.bin");
		file.setContents(body);
		fs.add(file);
		ftp.setFileSystem(fs);
		ftp.setCommandHandler("REST", (CommandHandler) (command, session) -> {
			// The offset is only stored here, and the next RETR consumes it.
			session.setAttribute("rest", Integer.valueOf(command.getRequiredParameter(0)));
			session.sendReply(350, "Restarting");
		});
		ftp.setCommandHandler("RETR", (CommandHandler) (command, session) -> {
			Integer from = (Integer) session.getAttribute("rest");
			// The offset is removed once read, so a later RETR without REST starts at byte 0
			// again.
			session.removeAttribute("rest");
			int start = from == null ? 0 : from;
			session.sendReply(150, "Opening");
			session.openDataConnection();
			// Sends from the offset to the end: REST 1000 on a 5000-byte file sends 4000 bytes.
			byte[] part = java.util.Arrays.copyOfRange(body, start, body.length);
			session.sendData(part, part.length);
			session.closeDataConnection();
			session.sendReply(226, "Done");
		});
		ftp.start();
		return ftp.getServerControlPort();
	}

	private void download(String url, String name) throws Exception {
		LoadDataAccess db = new LoadDataAccess(h.app);
		ManageItemService.startAdd(h.app, Uri.parse(url), name, h.dir().getPath(),
				NetworkPolicy.ROAMING, null, 3, null, null, false);
		h.runUntil(() -> {
			DownloadInfo i = db.findByName(name);
			return i != null && i.isCompleted();
		}, 20000);
	}

	@Test
	public void anonymousAndLoginDownloadsComplete() throws Exception {
		// The 7 extra bytes make the size not divisible by three, the connection count that
		// download() uses.
		byte[] body = new byte[3 * 1024 * 1024 + 7];
		new Random(1).nextBytes(body);
		int port = startFtp(body);
		download("ftp://127.0.0.1:" + port + "/data.bin", "anon.bin");
		assertArrayEquals(body, Files.readAllBytes(new File(h.dir(), "anon.bin").toPath()));
		// The same file again under another name, this time logging in with the credentials in the
		// URL.
		download("ftp://u:p@127.0.0.1:" + port + "/data.bin", "user.bin");
		assertArrayEquals(body, Files.readAllBytes(new File(h.dir(), "user.bin").toPath()));
	}

	@Test
	public void downloadCompletesWhenTheServerRefusesActiveMode() throws Exception {
		byte[] body = new byte[64 * 1024];
		new Random(2).nextBytes(body);
		int port = startFtp(body);
		// Every PORT command now gets a 500, so the transfer has to succeed without active mode.
		ftp.setCommandHandler("PORT", (CommandHandler) (command, session) -> session.sendReply(500, "No active mode"));
		download("ftp://127.0.0.1:" + port + "/data.bin", "passive.bin");
		assertArrayEquals(body, Files.readAllBytes(new File(h.dir(), "passive.bin").toPath()));
	}
}
