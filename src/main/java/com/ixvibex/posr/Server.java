/*
 * Runs a TCP server on a background thread that takes text commands from the POS side and acts on
 * the display. A two-letter code picks the action: bill updates arrive as a serialized
 * PosrMessage, image and video uploads are streamed into files, and file queries are answered with
 * a serialized FileInfo. One static instance is kept, and create replaces it by closing the old
 * listening socket and joining its thread before starting a new one. ServerThread owns the accept
 * loop and passes each command line, with the raw socket streams, to serverCmd.
 */
package com.ixvibex.posr;

import android.util.Log;

import com.ixvibex.sync.FileInfo;
import com.ixvibex.sync.PosrMessage;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StreamCorruptedException;
import java.net.ServerSocket;
import java.net.Socket;

public class Server {
	Display display;
	Thread serverThread = null;
	private ServerSocket serverSocket;
	
	/**
	 * Shared by create and getInstance.
	 */
	static Server instance = null;
	
	/**
	 * Starts listening at once, so every new Server owns a running thread.
	 */
	Server(Display display)
	{
		this.display = display;
		start();
	}
	
	/**
	 * Tears down any previous server before building a new one, so only the newest Display
	 * receives updates.
	 */
	static Server create(Display display)
	{
		if(instance != null)
			instance.terminate();
		
		instance = new Server(display);
		
		return instance;
	}
	
	/**
	 * Reuses an existing server and then ignores the Display passed in.
	 */
	static Server getInstance(Display display)
	{
		if(instance == null)
			instance = new Server(display); 
	
		return instance;
	}
	
	/**
	 * Closing the listening socket makes the pending accept throw, which ends run, so join returns
	 * once the thread has finished with any client it is serving. Returns without action while run
	 * has not yet assigned serverSocket.
	 */
	void terminate()
	{
		if(serverThread == null)
			return;
		
		if(serverSocket == null)
			return;
		try {
			serverSocket.close();
			serverThread.join();
			serverThread = null;
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
    void start(){
    	serverThread = new Thread(new ServerThread());
    	serverThread.start();
    }
    
    void restart()
    {
    	terminate();
    	start();
    }

    
    class ServerThread implements Runnable {

        @Override
        public void run() {
        	
            try {
            	// If the port cannot be bound, the exception reaches the outer catch and the
            	// thread ends without serving anyone.
            	serverSocket = new ServerSocket(PosrMessage.DISPLAY_SERVER_PORT);
            	
               while (true) {
            	   
                 // Clients are served one after another, because the next accept happens only
                 // after this client's loop ends.
                 Socket client = serverSocket.accept();

                 InputStream is;
                 OutputStream os;
                 boolean connected = true;
                 
                 Log.d("ServerActivity", "Connected");
                 
                 is = client.getInputStream();
                 os = client.getOutputStream();
                 // Command lines come through this reader, while serverCmd reads payloads from the
                 // raw stream is.
                 BufferedReader in = new BufferedReader(new InputStreamReader(is));
                 
                 String cmd;
                 while(connected)
                 {
                     try {
                         // A null line means the peer closed its side. Any exception also ends
                         // this client, including a read after serverCmd has closed the socket's
                         // output.
                         if((cmd=in.readLine())!=null)
                         {
                         	serverCmd(cmd,is,os);
                         }
                         else{
                         	connected = false;
                         }
                     } catch (Exception e) {
                         connected = false;
                         Log.d("ServerActivity", "diconnected");
                     }
                 }
                 client.close();
               }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
    }
  
    /**
     * The first two characters of a line select the action. For SI and GF a file name follows from
     * index 3, so "SI logo.png" names logo.png. SB must match the line PosrMessage.send writes.
     */
    static final String SET_BILL = "SB";
    static final String SET_VIDEO = "SV";
    static final String SET_IMAGE = "SI";
    static final String GET_FILE_INFO = "GF";
    static final String SET_STARTVIDEO = "SA";
    static final String SET_STOPVIDEO = "SO";
    static final String SET_REMOVEVIDEO = "SR";
    
    static final int CONNECT_TOUT = 1000;
    static final int READ_TOUT = 5000;
    
    /**
     * Each branch writes its replies and then closes its writer or object stream, which closes the
     * socket's output and with it the socket, so one command is handled per connection.
     * IOExceptions outside the SB branch propagate to the read loop and end the connection.
     */
    void serverCmd(String cmd, InputStream inputStream, OutputStream outputStream) throws IOException
    {
		Log.d("ServerActivity", cmd );
        
        if(cmd.regionMatches(0, SET_BILL, 0, 2)) {
            PosrMessage message;
            ObjectInputStream in;
            PrintWriter pout;
            try {
                //send response
                pout = new PrintWriter(new BufferedWriter(
                        new OutputStreamWriter(outputStream)), true);
                // This first reply lets the sender go on: PosrMessage.send waits for it before
                // writing the object, so the object bytes follow a command line the reader has
                // already consumed.
                pout.println("\r");
                
                in = new ObjectInputStream(inputStream) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        if (!isMessageClass(desc.getName()))
                            throw new InvalidClassException(desc.getName(), "unexpected class");
                        return super.resolveClass(desc);
                    }

                    @Override
                    protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                        for (String name : interfaces) {
                            if (!isMessageClass(name))
                                throw new InvalidClassException(name, "unexpected class");
                        }
                        return super.resolveProxyClass(interfaces);
                    }
                };
                Object messageObj = in.readObject();
                Log.e("input", messageObj.toString());
                
                // An accepted type that is not a PosrMessage fails this cast, and the final catch
                // logs the failure.
                message = (PosrMessage)messageObj;
                
                // The second reply confirms the object was read, and it goes out before
                // display.update runs.
                pout.println("\r");
                
                display.update(message);
                
                pout.close();
                in.close();
            } catch (StreamCorruptedException e) {
            	e.printStackTrace();
            } catch (IOException e) {
            	e.printStackTrace();
            } catch (ClassNotFoundException e) {
            	e.printStackTrace();
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
        else if(cmd.regionMatches(0, SET_STOPVIDEO, 0, 2)) {
            PrintWriter pout;
            
            //send response
            pout = new PrintWriter(new BufferedWriter(
                    new OutputStreamWriter(outputStream)), true);
            // The same two-line reply the upload commands give, here with no payload between the
            // lines.
            pout.println("\r");
            pout.println("\r");
            pout.close();
            
            display.stopPlay();
        }
        else if(cmd.regionMatches(0, SET_STARTVIDEO, 0, 2)) {
            PrintWriter pout;
            
            //send response
            pout = new PrintWriter(new BufferedWriter(
                    new OutputStreamWriter(outputStream)), true);
            pout.println("\r");
            pout.println("\r");
            pout.close();
            
            display.startPlay();
        }
        else if(cmd.regionMatches(0, SET_IMAGE, 0, 2)) {
        	
        	PrintWriter pout;
        	
        	pout = new PrintWriter(new BufferedWriter(
        						new OutputStreamWriter(outputStream)), true);
        	pout.println("\r");
        	pout.flush();
        	
        	// For a line shorter than three characters, substring throws, and the read loop
        	// catches it and drops the connection.
        	String imagePath = "/mnt/sdcard/Pictures/"+cmd.substring(3);
        	// only write files that stay inside the pictures folder
        	if(isInsidePictures(imagePath))
        		updateFile(imagePath,inputStream);
        	
        	//send response
        	pout.println("\r");
        	pout.close();
        	
        }
        else if(cmd.regionMatches(0, SET_VIDEO, 0, 2)) {
        	
        	PrintWriter pout;
        	
        	pout = new PrintWriter(new BufferedWriter(
        						new OutputStreamWriter(outputStream)), true);
        	pout.println("\r");
        	pout.flush();
        	
        	// The video always goes to one fixed path, replacing the previous file, and SR removes
        	// that same file. The upload ends only when the sender closes or shuts down its
        	// output, because updateFile reads until end of stream.
        	updateFile("/mnt/sdcard/Movies/PosVideo",inputStream);
        	
        	//send response
        	pout.println("\r");
        	pout.close();
        	
        }        
        else if(cmd.regionMatches(0, SET_REMOVEVIDEO, 0, 2)) {
            PrintWriter pout;
            pout = new PrintWriter(new BufferedWriter(
            						new OutputStreamWriter(outputStream)), true);
            pout.println("\r");
            pout.println("\r");
            pout.close();
        	
            File filevideo = new File("/mnt/sdcard/Movies/PosVideo");
            
            if(filevideo.exists())
            	filevideo.delete();
        }
        else if(cmd.regionMatches(0, GET_FILE_INFO, 0, 2)) {
        	
        	// A name rejected by isInsidePictures is replaced, so the FileInfo is never built for
        	// a path outside the folder.
        	String fileurl = "/mnt/sdcard/Pictures/"+cmd.substring(3);
        	// a file outside the pictures folder is answered as missing
        	if(!isInsidePictures(fileurl))
        		fileurl = "";
        	FileInfo fi = new FileInfo(display,fileurl);
        	ObjectOutputStream out;
        	
        	try {
        		out = new ObjectOutputStream(outputStream);
        		out.writeObject(fi);
        		out.flush();
        		out.close();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        	
        }
    
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved before the prefix test; a
     * name such as "../x" ends up outside the folder and fails. The appended separator keeps a
     * sibling folder whose name only begins with the same text from passing. An IOException from
     * getCanonicalPath propagates out of serverCmd.
     */
    private static boolean isInsidePictures(String path) throws IOException
    {
    	String picturesDir = new File(Display.IMGS_PATH).getCanonicalPath() + File.separator;
    	return new File(path).getCanonicalPath().startsWith(picturesDir);
    }

    /**
     * Accepts class names by package prefix. Array descriptors lose their leading '[' characters
     * first: "[[Ljava.lang.String;" becomes "java.lang.String" after dropping the 'L' and the
     * trailing ';', and passes. A primitive array such as "[I" has no 'L' after the brackets and
     * passes directly.
     */
    private static boolean isMessageClass(String name)
    {
    	int i = 0;
    	while (i < name.length() && name.charAt(i) == '[')
    		i++;
    	if (i > 0) {
    		if (i >= name.length() || name.charAt(i) != 'L')
    			return true;
    		name = name.substring(i + 1, name.length() - 1);
    	}
    	return name.startsWith("com.ixvibex.")
    			|| name.startsWith("java.lang.")
    			|| name.startsWith("java.util.")
    			|| name.startsWith("java.math.");
    }

    /**
     * Replaces the file with everything left on inputStream, copied in 1024-byte chunks until read
     * returns -1, after creating missing parent folders. Returns false when the file cannot be
     * opened. On a read or write error it also deletes the partial file.
     */
    boolean updateFile(String filenameonphone,InputStream inputStream)
    {
    	File file = new File(filenameonphone);
    	if(file.exists()) {
    		file.delete();
    	}

    	file.getParentFile().mkdirs();
    	
		try (FileOutputStream fos = new FileOutputStream(file)) {
			byte[] buffer = new byte[1024];
			int length = 0;
			while((length = inputStream.read(buffer)) >= 0) {
				fos.write(buffer, 0, length);
			}
		} catch (FileNotFoundException e) {
			Log.e("", e.getLocalizedMessage());
			return false;
		} catch (IOException e) {
			Log.e("", e.getLocalizedMessage());
			file.delete();
			return false;
		}
		
		return true;
    }
}
