/*
 * Imports a draft shared as a ZIP archive. The draft name comes from the incoming URI's file name,
 * and if a draft database with that name already exists, a dialog asks whether to replace it or
 * cancel. startImport copies the archive into a temporary folder on external storage and extracts
 * it there with UnzipUtility. It then copies the two extracted databases into the app's database
 * folder and the logos into the draft's external folder. failed or success deletes the temporary
 * folder and updates the on-screen text and button. Every path is built from draftName, so
 * onCreate must set it before any other method runs.
 */
package com.braladex.draftpro15;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.braladex.draftpro15.core.Tools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ActivityUnzipDraft extends ActionBarActivity {
	/**
	 * Draft name taken from the archive's file name without its extension; all staging, logo and
	 * database paths are built from it.
	 */
	String draftName;
	String dbPath = Constants.DB_PATH + File.separator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_unzip_draft);
		final Intent intent = getIntent();

		if(null!=intent)
		{
			final Uri uri = intent.getData();

			String filename = (new File(getRealPathFromURI(uri))).getName();
			// Drops the last four characters, the extension, so "Week1.ZIP" becomes "Week1".
			draftName = filename.substring(0, filename.length() - 4);

			// The existence check looks for the draft database that copyDB writes, so a repeated
			// import of the same archive name is caught here.
			if(Tools.checkForFile(this, "/data/data/com.braladex.draftpro15/databases/DBDraft" + draftName + ".DB"))
			{
				//Draft previously existed - ask user if we should continue
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Duplicate Draft");
				builder.setMessage("A draft with the same name already exists on this device. Would you like to replace?").setPositiveButton("Yes", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						File kill = new File(dbPath + "DBDraft" + draftName + ".DB");
						deleteDirectory(kill);
						// The import continues only after the user confirms; choosing No closes
						// the activity without touching any files.
						startImport(intent, uri);
						dialog.dismiss();
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.dismiss();
						finish();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
			else
			{
				startImport(intent, uri);
			}
		}
	}

	/**
	 * The same staging folder .data/DraftSync/Drafts/<draftName>/temp receives both the copied
	 * archive and its extracted contents, so later steps find them at fixed relative paths.
	 */
	void startImport(Intent intent, Uri uri)
	{
		// Content URIs are read through the ContentResolver; any other URI is treated as a local
		// file path and copied by savefile.
		if(intent.toString().contains("content:"))
		{
			try
			{
				InputStream attachment = getContentResolver().openInputStream(getIntent().getData());
				String path = Environment.getExternalStorageDirectory().getPath() + File.separator + ".data/DraftSync/Drafts/" + draftName +"/temp";
				Tools.checkForFolder(path);
				File savedFile = new File(path + File.separator + draftName + ".ZIP");
				FileOutputStream f = new FileOutputStream(savedFile);
				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at end of stream, which ends the loop; each chunk writes only
				// the bytes actually read.
				while ((length = attachment.read(buffer)) > 0)
				{
					f.write(buffer, 0, length);
				}
				f.close();
				UnzipUtility z = new UnzipUtility();
				z.unzip(path + File.separator + draftName + ".ZIP", path + File.separator);
			}
			catch(Exception e)
			{
				// Any exception from copying or unzipping calls failed(), which deletes the
				// staging folder, and the return skips the database copy.
				Log.i("DS", "email exception " + e);
				failed();
				return;
			}
		}
		else
		{

			try
			{
				String path = Environment.getExternalStorageDirectory().getPath() + File.separator + ".data/DraftSync/Drafts/" + draftName +"/temp";
				Tools.checkForFolder(path);
				savefile(uri, path + File.separator + draftName + ".ZIP");
				UnzipUtility z = new UnzipUtility();
				z.unzip(path + File.separator + draftName + ".ZIP", path + File.separator);
			}
			catch(Exception e)
			{
				failed();
				return;
			}
		}

		//copy the databases and logos
		if(!copyDB())
		{
			// copyDB returns false when either extracted database is missing or cannot be copied.
			failed();
		}
		else if(!copyLogos())
		{
			failed();
		}
		else
		{
			// success() removes the staging folder and shows a Start button that opens the
			// imported draft.
			success();
		}
	}

	/**
	 * Copies the file at the URI's path to destFile, overwriting it, with 1024-byte chunks; errors
	 * call failed() here instead of being thrown to the caller.
	 */
	void savefile(Uri sourceuri, String destFile)
	{
	    String sourceFilename = sourceuri.getPath();
	    Log.i("DS", "DESTFILE " + destFile);
	    BufferedInputStream bis = null;
	    BufferedOutputStream bos = null;

	    try {
	      bis = new BufferedInputStream(new FileInputStream(sourceFilename));
	      bos = new BufferedOutputStream(new FileOutputStream(destFile, false));
	      byte[] buf = new byte[1024];
	      int length;
	      while ((length = bis.read(buf)) != -1) {
	        bos.write(buf, 0, length);
	      }
	    } catch (Exception e) {
	    	failed();
	    } finally {
	      try {
	        if (bis != null) bis.close();
	        if (bos != null) bos.close();
	      } catch (IOException ex) {
	    	  failed();
	      }
	    }
	}

	private String getRealPathFromURI(Uri contentURI) {
	    return contentURI.getPath();
	}

	public class UnzipUtility {
	    /**
	     * Size of the buffer to read/write data
	     */
	    private static final int BUFFER_SIZE = 4096;

	    /**
	     * Creates only the last level of destDirectory with mkdir, then walks entries in archive
	     * order, checking each one before anything is written.
	     */
	    public void unzip(String zipFilePath, String destDirectory) throws IOException {
	        File destDir = new File(destDirectory);
	        if (!destDir.exists()) {
	            destDir.mkdir();
	        }
	        ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipFilePath));
	        ZipEntry entry = zipIn.getNextEntry();
	        while (entry != null) {
	        	checkEntryInside(destDir, entry.getName());
	        	// For an entry named "logos/3.png" this gives the folder part "logos", which is
	        	// created before the file is extracted.
	        	String newPath = entry.getName().substring(0, entry.getName().lastIndexOf("/"));
	        	Tools.checkForFolder(destDirectory + newPath); // check to see if the folder exists
	            String filePath = destDirectory + File.separator + entry.getName();
	            if (!entry.isDirectory()) {
	                extractFile(zipIn, filePath); // if the entry is a file, extracts it
	            } else {
	                File dir = new File(filePath); // if the entry is a directory, make the directory
	                dir.mkdir();
	            }
	            zipIn.closeEntry();
	            entry = zipIn.getNextEntry();
	        }
	        zipIn.close();
	    }

	    /**
	     * Canonical paths resolve ".." and links. With destDir "/x/temp" and name "../a", the
	     * entry resolves to "/x/a", so it throws IOException and the unzip stops.
	     */
	    private void checkEntryInside(File destDir, String name) throws IOException {
	        String destPath = destDir.getCanonicalPath();
	        String entryPath = new File(destDir, name).getCanonicalPath();
	        // Appending the separator keeps a sibling such as "/x/temp2" from passing as inside
	        // "/x/temp".
	        if (!entryPath.equals(destPath) && !entryPath.startsWith(destPath + File.separator)) {
	            throw new IOException("Zip entry is outside of the target folder: " + name);
	        }
	    }

	    /**
	     * ZipInputStream.read returns -1 at the end of the current entry, so only that entry's
	     * bytes are written, replacing any existing file.
	     */
	    private void extractFile(ZipInputStream zipIn, String filePath) throws IOException {
	        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath));
	        byte[] bytesIn = new byte[BUFFER_SIZE];
	        int read = 0;
	        while ((read = zipIn.read(bytesIn)) != -1) {
	            bos.write(bytesIn, 0, read);
	        }
	        bos.close();
	    }
	}

	/**
	 * Copies every file in temp/logos into the draft's persistent logos folder. When the folder is
	 * absent, list() is null and nothing is copied. The method returns true whatever copyFile
	 * reports.
	 */
	public boolean copyLogos()
	{
		String srcFolder = Environment.getExternalStorageDirectory().getPath() + File.separator + ".data/DraftSync/Drafts/" + draftName + "/temp/logos/";
		String destPath = Environment.getExternalStorageDirectory().getPath() + File.separator + ".data/DraftSync/Drafts/" + draftName + "/logos/";
		Tools.checkForFolder(destPath);
		File folder = new File(srcFolder);
		if(folder.list()!=null)
		{
			for(String fileName : folder.list())
			{
				copyFile(srcFolder + fileName, destPath + fileName);
			}
		}
		return true;
	}

	public boolean copyDB()
	{
		try
		{
			// The archive mirrors the on-device database directory under temp, so the databases
			// are taken from temp/data/data/<package>/databases/.
			String sourcePath = Environment.getExternalStorageDirectory().getPath() + File.separator + ".data/DraftSync/Drafts/" + draftName + "/temp/data/data/com.braladex.draftpro15/databases/DBPlayers" + draftName + ".DB";
			String destPath = dbPath + "DBPlayers" + draftName + ".DB";
			// The players database is copied first. If it fails, the draft database is not copied
			// at all.
			if(!copyFile(sourcePath, destPath))
			{
				return false;
			}

			sourcePath = Environment.getExternalStorageDirectory().getPath() + File.separator + ".data/DraftSync/Drafts/" + draftName + "/temp/data/data/com.braladex.draftpro15/databases/DBDraft" + draftName + ".DB";
			destPath = dbPath + "DBDraft" + draftName + ".DB";
			return copyFile(sourcePath, destPath);
		}
		catch(Exception e)
		{
			return false;
		}
	}

	/**
	 * Returns false if the source does not exist or any exception occurs, and true after copying.
	 * The destination is truncated and overwritten.
	 */
	public static boolean copyFile(String from, String to)
	{
		try {
			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(from);
			if (oldfile.exists())
			{ //文件存在时
				InputStream inStream = new FileInputStream(from); //读入原文件
				FileOutputStream fs = new FileOutputStream(to);
				byte[] buffer = new byte[1444];
				while ( (byteread = inStream.read(buffer)) != -1) {
					bytesum += byteread; //字节数 文件大小
					fs.write(buffer, 0, byteread);
				}
				inStream.close();
				fs.close();
			}
			return oldfile.exists();
		}
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * Deletes children depth-first and then the path itself, returning the result of that final
	 * delete. When listFiles is null, as for a plain file, it returns true at once without
	 * deleting.
	 */
	public static boolean deleteDirectory(File path) {
		if( path.exists() ) {
			File[] files = path.listFiles();
			if (files == null) {
				return true;
			}
			for(int i=0; i<files.length; i++) {
				if(files[i].isDirectory()) {
					deleteDirectory(files[i]);
				}
				else {
					files[i].delete();
				}
			}
		}
		return( path.delete() );
	}

	/**
	 * Removes the staging folder and shows the failure text and button. Because of savefile's
	 * error path, it can run more than once in a single import.
	 */
	public void failed()
	{
		String path = Environment.getExternalStorageDirectory().getPath() + File.separator + ".data/DraftSync/Drafts/" + draftName +"/temp";
		File kill = new File(path);
		deleteDirectory(kill);

		TextView failText = (TextView) findViewById(R.id.fail_text);
		failText.setText("Failed to import draft");
		Button failButton = (Button) findViewById(R.id.fail_button);
		failButton.setVisibility(View.VISIBLE);
	}

	public void success()
	{
		String path = Environment.getExternalStorageDirectory().getPath() + File.separator + ".data/DraftSync/Drafts/" + draftName +"/temp";
		File kill = new File(path);
		deleteDirectory(kill);

		TextView failText = (TextView) findViewById(R.id.fail_text);
		failText.setText("Successfully imported draft.");
		Button failButton = (Button) findViewById(R.id.fail_button);
		failButton.setText("Start");
		failButton.setVisibility(View.VISIBLE);
		failButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Stores the imported draft as the current one before opening ActivitySmall;
				// finish() keeps this screen out of the back stack.
				Tools.setCurrentDraft(draftName);
				Intent start = new Intent(ActivityUnzipDraft.this, ActivitySmall.class);
				startActivity(start);
				finish();
			}
		});
	}

}
