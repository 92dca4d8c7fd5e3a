/*
 * Keeps one private SQLite database, opened through the caller's Context, with a job log table and
 * a files table whose rows point back to a job through LogID. Each method opens the shared myDB
 * handle if it is null or closed, runs one statement, and the write methods close the handle again
 * before returning, so the next call reopens it. The query methods leave the handle open and hand
 * back a Cursor for the caller to close. Failures, OutOfMemoryError included, are caught and
 * printed, and methods with a result then return null or -1 instead of throwing. createAllTables
 * must have run once before the insert, update and delete methods can find their tables.
 */
package com.dorroLor.file.organizer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SqlUtils {    
	
	/**
	 * Shared handle reused by every method; it stays non-null after close, which is why the
	 * methods test isOpen as well as null before use.
	 */
	public SQLiteDatabase myDB = null;
	final String DATABASE_NAME = "FileOrganizer";
	final String JOBLOG_TABLE = "JobLog";
	final String FILES_TABLE = "Files";
	
	public SqlUtils() {	}
	  
	/**
	 * Opens the database only while myDB is null and otherwise returns the cached handle; returns
	 * null if opening throws.
	 */
	public SQLiteDatabase getDefaultDatabase(Context CurrentActContext)
	{
		try
		{
			if (myDB == null)  
			{	
				myDB = CurrentActContext.openOrCreateDatabase(DATABASE_NAME,Context.MODE_PRIVATE,null);					
			}
			return myDB;
		}
		catch (OutOfMemoryError oome) {
			oome.printStackTrace();
		}
		catch (RuntimeException re) {
			re.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		} 
		return null;
	}
	  
	/**
	 * Closes the handle but keeps the reference, so later methods see isOpen false and reopen it;
	 * the Context is not used.
	 */
	public void closeDB(Context CurrentActContext)
	{
		try
		{
			if (myDB != null && myDB.isOpen())
			{
				myDB.close();			 
			}
		}
		catch (OutOfMemoryError oome) {
			oome.printStackTrace();
		}
		catch (RuntimeException re) {
			re.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		} 
	} 
	
	/**
	 * IF NOT EXISTS makes this call repeatable, so it can run on every start without losing rows.
	 */
	public void createAllTables(Context CurrentActContext)
	{					
		try
		{
			if (myDB == null)
			{
				myDB = CurrentActContext.openOrCreateDatabase(DATABASE_NAME,Context.MODE_PRIVATE,null); 			
			}
			// Reopens a handle that an earlier write method closed.
			if (myDB !=null && !myDB.isOpen())
			{
				myDB = CurrentActContext.openOrCreateDatabase(DATABASE_NAME,Context.MODE_PRIVATE,null); 
			}
			if (myDB != null)
			{				
				myDB.execSQL("CREATE TABLE IF NOT EXISTS " + JOBLOG_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, NumOfFiles INTEGER, " +
						 	"Date DATE" +
						 	");");	
				// LogID holds the _id of a JobLog row; there is no foreign key, so
				// deleteFromJobLog_Table removes the matching rows itself.
				myDB.execSQL("CREATE TABLE IF NOT EXISTS " + FILES_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, Filename VARCHAR, " +
					 	"OldFilePath VARCHAR, CurrentFilePath VARCHAR, Action VARCHAR, Bytes String, LogID INTEGER, " +
					 	"Date DATE" +
					 	");");			
			}					
			try
			{
				myDB.close();
			}
			catch (OutOfMemoryError oome) {
				oome.printStackTrace();
			}
			catch (RuntimeException re) {
				re.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			} 
		}
		catch (OutOfMemoryError oome) {
			oome.printStackTrace();
		}
		catch (RuntimeException re) {
			re.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		} 
	}   
	 
	/**
	 * Runs the SQL text as given with no bound arguments; the handle is left open for the returned
	 * Cursor.
	 */
	public Cursor queryDatabase(Context CurrentActContext, String SQL)
	{
		try
		{
			if (myDB == null)
			{	
				myDB = CurrentActContext.openOrCreateDatabase(DATABASE_NAME,Context.MODE_PRIVATE,null);					
			}			
			if (myDB != null && !myDB.isOpen())
			{
				myDB = CurrentActContext.openOrCreateDatabase(DATABASE_NAME,Context.MODE_PRIVATE,null);	
			}
			if (myDB != null)
			{
				return myDB.rawQuery(SQL, null);
			}
		}
		catch (OutOfMemoryError oome) {
			oome.printStackTrace();
		}
		catch (RuntimeException re) {
			re.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		} 
		return null;
	}

	/**
	 * Returns the new row's _id (1 for the first row of an empty table), or -1 when the insert
	 * fails or an exception is caught.
	 */
	public long insertIntoJobLog_Table(Context CurrentActContext, int NumofFiles)
	{
		try
		{
			if (myDB == null)
			{
				myDB = CurrentActContext.openOrCreateDatabase(DATABASE_NAME,Context.MODE_PRIVATE,null);					 							
			}
			if (myDB != null && !myDB.isOpen())
			{
				myDB = CurrentActContext.openOrCreateDatabase(DATABASE_NAME,Context.MODE_PRIVATE,null);  					
			}
			if (myDB != null)
			{
				ContentValues insertValues = new ContentValues();
				// SQLite matches column names without regard to case, so this key fills the
				// NumOfFiles column.
				insertValues.put("NumofFiles", NumofFiles);  			
				long Result = myDB.insert(JOBLOG_TABLE, null, insertValues);	
				try
				{
					myDB.close();
				}
				catch (OutOfMemoryError oome) {
					oome.printStackTrace();
				}
				catch (RuntimeException re) {
					re.printStackTrace();
				}
				catch (Exception e) {
					e.printStackTrace();
				} 
				return Result;
			}		
		}
		catch (OutOfMemoryError oome) {
			oome.printStackTrace();
		}
		catch (RuntimeException re) {
			re.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		} 
		return -1;
	}  
	  
	/**
	 * Returns the number of rows changed: 1 when a row with this _id exists, 0 when none does, -1
	 * on a caught exception.
	 */
	public int updateJobLog_Table(Context CurrentActContext, int NumofFiles, int id)
	{
		try
		{
			if (myDB == null)
			{
				myDB = CurrentActContext.openOrCreateDatabase(DATABASE_NAME,Context.MODE_PRIVATE,null);					 				
			}
			if (myDB != null && !myDB.isOpen())
			{
				myDB = CurrentActContext.openOrCreateDatabase(DATABASE_NAME,Context.MODE_PRIVATE,null); 					
			}
			if (myDB != null)
			{
				ContentValues updateValues = new ContentValues();
				updateValues.put("NumofFiles", NumofFiles);  
				// Date gets a number of milliseconds here, not the text that DATETIME('NOW') gives
				// in insertIntoFilesTable.
				updateValues.put("Date", System.currentTimeMillis());				
				// The id is bound through the ? placeholder rather than joined into the SQL text.
				String where = "_id=?";  			      			      
				String[] whereArgs = {String.valueOf(id)};  			      
				int Result = myDB.update(JOBLOG_TABLE, updateValues, where, whereArgs);		
				try
				{
					myDB.close();
				}
				catch (OutOfMemoryError oome) {
					oome.printStackTrace();
				}
				catch (RuntimeException re) {
					re.printStackTrace();
				}
				catch (Exception e) {
					e.printStackTrace();
				}  
				return Result;
			}		
		}
		catch (OutOfMemoryError oome) {
			oome.printStackTrace();
		}
		catch (RuntimeException re) {
			re.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		} 
		return -1;
	}      
	   
	/**
	 * Removes the job row first and then every file row whose LogID matches; the return value
	 * counts only job rows, so it is 0 or 1.
	 */
	public int deleteFromJobLog_Table(Context CurrentActContext, int id)
	{
		try
		{			   
			if (myDB == null)
			{
				myDB = CurrentActContext.openOrCreateDatabase(DATABASE_NAME,Context.MODE_PRIVATE,null);					 				
			}
			if (myDB != null && !myDB.isOpen())
			{
				myDB = CurrentActContext.openOrCreateDatabase(DATABASE_NAME,Context.MODE_PRIVATE,null); 					
			}
			if (myDB != null)
			{				
				String where = "_id=?";  			      			      
				String[] whereArgs = {String.valueOf(id)};  			      
				int Result = myDB.delete(JOBLOG_TABLE, where, whereArgs);
				
				where = "LogID=?";  			      			      
				whereArgs = new String[]{String.valueOf(id)};  			      
				// Its count is ignored, and the file rows go even when no job row matched.
				myDB.delete(FILES_TABLE, where, whereArgs);
				try
				{
					myDB.close();
				}
				catch (OutOfMemoryError oome) {
					oome.printStackTrace();
				}
				catch (RuntimeException re) {
					re.printStackTrace();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				return Result;
			}		
		}
		catch (OutOfMemoryError oome) {
			oome.printStackTrace();
		}
		catch (RuntimeException re) {
			re.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		} 
		return -1;
	} 
	   
	/**
	 * Empties both tables no matter what id is passed; returns how many job rows were removed.
	 */
	public int clearAllJobLogData(Context CurrentActContext, int id)
	{
		try
		{			   
			if (myDB == null)
			{
				myDB = CurrentActContext.openOrCreateDatabase(DATABASE_NAME,Context.MODE_PRIVATE,null);					 				
			}
			if (myDB != null && !myDB.isOpen())
			{
				myDB = CurrentActContext.openOrCreateDatabase(DATABASE_NAME,Context.MODE_PRIVATE,null); 					
			}
			if (myDB != null)
			{				
				// A where clause of "1" is true for every row and makes delete report the count of
				// removed rows.
				String where = "1";  			      			      
				int Result = myDB.delete(JOBLOG_TABLE, where, null);
				
				where = "1";  			      			      
				myDB.delete(FILES_TABLE, where, null);
				try
				{
					myDB.close();
				}
				catch (OutOfMemoryError oome) {
					oome.printStackTrace();
				}
				catch (RuntimeException re) {
					re.printStackTrace();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				return Result;
			}		
		}
		catch (OutOfMemoryError oome) {
			oome.printStackTrace();
		}
		catch (RuntimeException re) {
			re.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		} 
		return -1;
	} 
	
	/**
	 * Logs one file action under a job; LogID should be an _id returned by insertIntoJobLog_Table,
	 * and nothing is returned, so a failure shows only in the printed trace.
	 */
	public void insertIntoFilesTable(Context CurrentActContext, String Filename, String OldFilePath, String CurrentFilePath, String Action, String Bytes, int LogID)
	{
		try
		{
			if (myDB == null)
			{
				myDB = CurrentActContext.openOrCreateDatabase(DATABASE_NAME,Context.MODE_PRIVATE,null);					 				
			}
			if (myDB != null && !myDB.isOpen())
			{
				myDB = CurrentActContext.openOrCreateDatabase(DATABASE_NAME,Context.MODE_PRIVATE,null); 					
			}
			if (myDB != null)
			{				
				// The six values are bound to the ? placeholders in order, while SQLite fills Date
				// itself with the current UTC time as text.
				myDB.execSQL("INSERT INTO " + FILES_TABLE + " (Filename, OldFilePath, CurrentFilePath, Action, Bytes, LogID, Date) VALUES " +
								"(?, ?, ?, ?, ?, ?, DATETIME('NOW'));",
								new Object[]{Filename, OldFilePath, CurrentFilePath, Action, Bytes, LogID});
				try
				{
					myDB.close();
				}
				catch (OutOfMemoryError oome) {
					oome.printStackTrace();
				}
				catch (RuntimeException re) {
					re.printStackTrace();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}		
		}
		catch (OutOfMemoryError oome) {
			oome.printStackTrace();
		}
		catch (RuntimeException re) {
			re.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		} 
	}  
	   
	/**
	 * Deletes one file row by its own _id; returns 1 if it existed, 0 if not, -1 on a caught
	 * exception.
	 */
	public int deleteFromFilesTable(Context CurrentActContext, int id)
	{
		try
		{			         
			if (myDB == null)
			{
				myDB = CurrentActContext.openOrCreateDatabase(DATABASE_NAME,Context.MODE_PRIVATE,null);					 				
			}
			if (myDB !=null && !myDB.isOpen())
			{
				myDB = CurrentActContext.openOrCreateDatabase(DATABASE_NAME,Context.MODE_PRIVATE,null); 					
			}
			if (myDB != null)
			{				
				String where = "_id=?";  			      			      
				String[] whereArgs = {String.valueOf(id)};  			      
				int Result = myDB.delete(FILES_TABLE, where, whereArgs);				
				try
				{
					myDB.close();
				}
				catch (OutOfMemoryError oome) {
					oome.printStackTrace();
				}
				catch (RuntimeException re) {
					re.printStackTrace();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				return Result;
			}		
		}
		catch (OutOfMemoryError oome) {
			oome.printStackTrace();
		}
		catch (RuntimeException re) {
			re.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		} 
		return -1;
	}      
	   
	/**
	 * Returns every column of the file rows for one job; LogID is an int, so it is joined into the
	 * SQL directly, and the handle stays open for the Cursor.
	 */
	public Cursor getFilesFromJobLogTable(Context CurrentActContext, int LogID)
	{
		try
		{
			if (myDB == null)
			{	
				myDB = CurrentActContext.openOrCreateDatabase(DATABASE_NAME,Context.MODE_PRIVATE,null);					
			}
			if (myDB != null && !myDB.isOpen())
			{
				myDB = CurrentActContext.openOrCreateDatabase(DATABASE_NAME,Context.MODE_PRIVATE,null);	
			}
			if (myDB != null)
			{			 
				return myDB.rawQuery("SELECT * FROM " + FILES_TABLE + " WHERE LogID=" + LogID, null);
			}
		}
		catch (OutOfMemoryError oome) {
			oome.printStackTrace();
		}
		catch (RuntimeException re) {
			re.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		} 
		return null;
	}
	
}
