/*
 * Static helpers: a file-size probe under the app's external data directory, a repeating
 * once-a-minute alarm that broadcasts to AlarmReceiver, alert dialogs with clickable links, plist
 * XML written to and read from private files through PlistParser, current date and time fields,
 * and bitmaps decoded from bytes that KogArchive supplies. The only shared state is the alarm
 * manager and pending intent. scheduleAlarm stores them and cancelAlarm reads them, so cancelling
 * works only after scheduling in the same process.
 */
package com.vellafen.tbl2d_g.util;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.DateUtils;
import android.text.util.Linkify;
import android.widget.TextView;

import com.vellafen.tbl2d_g.timer.receiver.AlarmReceiver;
import com.vellafen.tbl2d_g.ui.LayoutConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class AppUtil implements LayoutConstants{
    private static AlarmManager alarmManager;
    private static PendingIntent alarmIntent;
	
    /**
     * Returns the byte count FileInputStream.available() reports for the freshly opened file. It
     * returns -1 when the file cannot be opened or available() throws.
     */
    public static long getExternalFileSize(String filePath_)
    {
    	String EXTERNAL_STORAGE_DIR = System.getenv("EXTERNAL_STORAGE");
		String path = EXTERNAL_STORAGE_DIR + "/Android/data/com.vellafen.tbl2d_g/" + filePath_;
		long fileSize = -1;
		InputStream inStream;
		try {
			inStream = new FileInputStream(path);
			try {
				fileSize = inStream.available();
			} catch (IOException e) {
			} finally {
				try { inStream.close(); } catch (IOException e) {}
			}
		} catch (FileNotFoundException e) {}
		
		return fileSize;
    }
    
    /**
     * The interval only chooses the first firing. 0 fires now, and any other value waits for the
     * next whole minute. The repeat period is one minute in both cases.
     */
    public static void scheduleAlarm(Context _context, int _interval)
    {
		long firstTime = 0;
		
		// Integer division drops the seconds, so 10:15:42.300 becomes 10:16:00.000. A time exactly
		// on a minute still moves to the following minute.
		if(_interval == 0)
		{
			firstTime = Calendar.getInstance().getTimeInMillis();
		}
		else
		{
			// round up to the start of the next minute
			firstTime = (Calendar.getInstance().getTimeInMillis()/DateUtils.MINUTE_IN_MILLIS + 1)*DateUtils.MINUTE_IN_MILLIS;
		}

		// schedule a alarm
		Intent i = new Intent(_context, AlarmReceiver.class);
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, and the
		// static field keeps the new one for cancelAlarm.
		alarmIntent = PendingIntent.getBroadcast(_context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);

		
		alarmManager = (AlarmManager) _context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP reads firstTime as wall-clock milliseconds and wakes the device for each
		// delivery.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, DateUtils.MINUTE_IN_MILLIS, alarmIntent);
	}
    
    public static void showDialog(Context context, String title, String message)
    {
    	showLinkDialog(context, title, message, null);
    }
    
    /**
     * A non-null URL changes the button label and makes the button open that URL. DialogKeyFilter
     * stops Back and Search from cancelling the dialog.
     */
    public static void showLinkDialog(Context _context, String _title, String _message, String _url)
    {
		final String buttonTitle = 
				_url != null ? "ブラウザ起動" : "OK";
		
		final TextView textView = new TextView(_context);
		
		textView.setText(_message);
		textView.setTextSize(16.0f);
		
		// Runs after setText because Linkify scans the text already in the view. Web addresses in
		// the message become tappable apart from the button URL.
		Linkify.addLinks(textView, Linkify.WEB_URLS);
		
    	AlertDialog dlg = new AlertDialog.Builder(_context)
         	.setTitle(_title)
         	.setView(textView)
         	.setOnKeyListener(new DialogKeyFilter())
         	.setPositiveButton(buttonTitle, new UrlOpenListener(_url, _context))
         	.create();

    	dlg.show();
    }
    
    
	/**
	 * getFileStreamPath resolves in the private directory that openFileOutput writes to, so this
	 * finds files that savePlist created.
	 */
	public static boolean fileExists(Context context, String fileName) {
		return context.getFileStreamPath(fileName).exists();
	}
	
	/**
	 * Writes _data as the root dict inside a plist element and replaces any earlier file of that
	 * name. It returns true whenever the file could be opened.
	 */
	public static boolean savePlist(Context _context, HashMap _data, String _filename) throws FileNotFoundException, UnsupportedEncodingException {
		FileOutputStream fos = _context.openFileOutput(_filename, Context.MODE_PRIVATE);
		PrintWriter pw = new PrintWriter(new OutputStreamWriter(fos, "UTF-8"));

		pw.append("<plist version=\"1.0\">");

		writePlistDict(pw, _data); 

		pw.append("</plist>");

		// Closing flushes the buffered writer into fos. Without it the file can be left short or
		// empty.
		pw.close();

		return true;
	}
	
	/**
	 * Each element is matched on its exact class. Maps and lists recurse, Integer and String are
	 * written, and other types write nothing. A null element throws NullPointerException from
	 * getClass().
	 */
	public static boolean writePlistArray(PrintWriter _pw, ArrayList _data) {
		_pw.append("<array>\n");
		for(int count = 0; count < _data.size(); count++) {
			Object o = _data.get(count);
			if(o.getClass() == HashMap.class) {
				writePlistDict(_pw, (HashMap) o);
			}
			else if(o.getClass() == ArrayList.class) {
				writePlistArray(_pw, (ArrayList) o);
			}
			else if(o.getClass() == Integer.class) {
				_pw.append("<integer>");
				_pw.append(String.valueOf(o));
				_pw.append("</integer>\n");
			}
			else if(o.getClass() == String.class) {
				// PlistParser compares tag names ignoring case, so this element reads back as a
				// string.
				_pw.append("<String>");
				_pw.append((String) o);
				_pw.append("</String>\n");
			}    		
		}
		_pw.append("</array>\n");
		return true;
	}
	
	
    /**
     * Keys are written with toString() in HashMap iteration order. Unlike arrays, dicts also
     * accept Long values, and a null value throws from getClass().
     */
    private static boolean writePlistDict(PrintWriter _pw, HashMap _data) {
    	Object[] keys = _data.keySet().toArray();
    	_pw.append("<dict>\n");
    	for(int count = 0; count < _data.size(); count++) {
    		Object o = _data.get(keys[count]);
    		_pw.append("<key>" + keys[count] + "</key>\n");
    		if(o.getClass() == HashMap.class) {
    			writePlistDict(_pw, (HashMap) o);
    		}
    		else if(o.getClass() == ArrayList.class) {
    			writePlistArray(_pw, (ArrayList) o);
    		}
    		else if(o.getClass() == Integer.class) {
    			_pw.append("<integer>");
    			_pw.append(String.valueOf(o));
    			_pw.append("</integer>\n");
    		}
    		else if(o.getClass() == String.class) {
    			_pw.append("<string>");
    			_pw.append((String) o);
    			_pw.append("</string>\n");
    		}
    		else if(o.getClass() == Long.class) {
    			_pw.append("<long>");
    			_pw.append(String.valueOf(o));
    			_pw.append("</long>");
    		}
    	}
    	_pw.append("</dict>\n");
    	return true;
    }
    
    
    public static int getYear()
    {
    	return Calendar.getInstance().get(Calendar.YEAR);
    }
    
    public static int getMonth()
    {
    	// Calendar.MONTH is zero-based, so January is 0.
    	return Calendar.getInstance().get(Calendar.MONTH);
    }
    
    public static int getDayOfMonth()
    {
    	return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }
    
    public static int getHourOfDay()
    {
    	return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }
    
    public static int getMinute()
    {
    	return Calendar.getInstance().get(Calendar.MINUTE);
    }
    
    /**
     * The saved alarm time ("hour" and "minute" in ALARM_PARAM); the current time until one is
     * saved.
     */
    public static int getAlarmHour(Context context)
    {
    	return context.getSharedPreferences("ALARM_PARAM", Context.MODE_PRIVATE).getInt("hour", getHourOfDay());
    }

    public static int getAlarmMinute(Context context)
    {
    	return context.getSharedPreferences("ALARM_PARAM", Context.MODE_PRIVATE).getInt("minute", getMinute());
    }

    public static long getCurrentTimeMillis()
    {
    	return Calendar.getInstance().getTimeInMillis();
    }
    
    /**
     * Returns null when the archive yields no bytes. BitmapFactory also returns null for bytes it
     * cannot decode.
     */
    public static Bitmap loadBitmap(String filename)
    {
    	KogArchive archive = KogArchive.getInstance();
    	byte[] pix_data = archive.loadCommonAsset(filename);
    	
    	return (pix_data != null ? 
    				BitmapFactory.decodeByteArray(pix_data, 0, pix_data.length) 
    			: null);
    }
    
    /**
     * Returns null when the asset cannot be opened. A parse error instead yields whatever
     * PlistParser built before the error.
     */
    public static HashMap loadPlistFromAssets(Context _context, String _name)
    {
        HashMap ret = null;

		try {
			ret = PlistParser.parse( _context.getAssets().open(_name) );
		} catch (IOException e) {
		}
		
		return ret;
    }
    
    /**
     * Throws FileNotFoundException until the private file save_data.plist exists. fileExists can
     * check for it first.
     */
    public static HashMap loadSaveData(Context _context, String _name) throws FileNotFoundException
    {
		InputStream is = _context.openFileInput("save_data.plist");

		HashMap ret;
		
		ret = PlistParser.parse(is);
		
		return ret;
    }
    
    /**
     * Clearing alarmManager makes a repeated call do nothing. Without an earlier scheduleAlarm in
     * this process, nothing is cancelled.
     */
    public static void cancelAlarm()
    {
    	if(alarmManager!=null){
			alarmManager.cancel(alarmIntent);
			alarmManager = null;
		}
    }
}
