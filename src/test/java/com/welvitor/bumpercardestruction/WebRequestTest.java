/*
 * Tests WebRequest against a local HttpServer. The server records the method and body sent to
 * /post, answers /binary with raw bytes, /missing with 404, and any other path with hello. Each
 * test calls the renderer method the engine would, and waitForRequests lets the message run and
 * the executor drain. The test then checks the server's record or the files in a temporary folder.
 */
package com.welvitor.bumpercardestruction;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebRequestTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder() ;

	/**
	 * Compared exactly after download, so the file has to hold the raw bytes unchanged.
	 */
	static final byte[] BINARY = { 0, 1, 2, (byte) 0xff, 10, 13 } ;

	HttpServer server ;
	String base ;
	/**
	 * Written on the server's thread and read on the test thread, hence volatile.
	 */
	volatile String posted ;
	DGRenderer renderer ;

	@Before
	public void start() throws Exception
	{
		// Port 0 lets the system pick a free port; base is built from the one it chose.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1",0),0) ;
		server.createContext("/",exchange ->
		{
			byte[] answer = "hello".getBytes(StandardCharsets.UTF_8) ;
			switch (exchange.getRequestURI().getPath())
			{
				case "/post" : posted = exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(),StandardCharsets.UTF_8) ; break ;
				case "/binary" : answer = BINARY ; break ;
				case "/missing" : exchange.sendResponseHeaders(404,-1) ; exchange.close() ; return ;
			}
			exchange.sendResponseHeaders(200,answer.length) ;
			exchange.getResponseBody().write(answer) ;
			exchange.close() ;
		}) ;
		server.start() ;
		base = "http://127.0.0.1:" + server.getAddress().getPort() ;

		Robolectric.buildActivity(ActivityPlay.class).setup() ;
		shadowOf(getMainLooper()).idle() ;
		renderer = ReflectionHelpers.getField(ActivityPlay.mGLView,"mRenderer") ;
	}

	@After
	public void stop()
	{
		server.stop(0) ;
	}

	void waitForRequests() throws Exception
	{
		shadowOf(getMainLooper()).idle() ;
		// The idle delivers the messages that queue the requests. An empty task on the
		// single-thread executor then finishes only after every earlier request, so get waits for
		// them, for up to 20 seconds.
		ActivityPlay.m_WebRequests.submit(() -> {}).get(20,TimeUnit.SECONDS) ;
	}

	@Test
	public void startURLPostsItsParams() throws Exception
	{
		renderer.StartURL(base + "/post","score=12&name=abc",5) ;
		waitForRequests() ;
		assertEquals("POST score=12&name=abc",posted) ;
	}

	@Test
	public void answersAreSavedToTheFile() throws Exception
	{
		File text = new File(folder.getRoot(),"answer.txt") ;
		File binary = new File(folder.getRoot(),"map.bin") ;
		// Empty params make this a GET. The text and binary answers go to separate files.
		renderer.StartURLToTextFile(base + "/text","",5,text.getPath()) ;
		renderer.DownloadFileFromURL(base + "/binary",5,binary.getPath()) ;
		waitForRequests() ;
		assertEquals("hello",new String(Files.readAllBytes(text.toPath()),StandardCharsets.UTF_8)) ;
		assertArrayEquals(BINARY,Files.readAllBytes(binary.toPath())) ;
	}

	@Test
	public void failedRequestsWriteNoFile() throws Exception
	{
		int closed_port ;
		// Binding port 0 and then closing the socket leaves a port where nothing listens, so the
		// connection is refused.
		try (ServerSocket socket = new ServerSocket(0,1,InetAddress.getLoopbackAddress()))
		{
			closed_port = socket.getLocalPort() ;
		}
		File missing = new File(folder.getRoot(),"missing.map") ;
		File refused = new File(folder.getRoot(),"refused.bin") ;
		// The 404 makes getInputStream throw, so, like the refused connection, it writes no file.
		renderer.DownloadGameUIMapFromURL(base + "/missing",5,missing.getPath(),3,1,true) ;
		renderer.DownloadFileFromURL("http://127.0.0.1:" + closed_port + "/file",5,refused.getPath()) ;
		waitForRequests() ;
		assertFalse(missing.exists()) ;
		assertFalse(refused.exists()) ;
	}
}
