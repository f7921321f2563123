package com.brasano.vunglealarm;

import android.app.backup.BackupAgentHelper;
import android.app.backup.FileBackupHelper;

/**
 * Registers the database file with the platform's backup service.
 */
public class FileBackupAgent extends BackupAgentHelper
{
    // The name of the database file to back up
	
	static final String DATABASE_FILE = "db.dat";
    // A key to uniquely identify the set of backup data
    static final String FILES_BACKUP_KEY = "myfiles";

    // Allocate a helper and add it to the backup agent
    @Override
    public void onCreate()
    {
        // The name is resolved against the app's own files directory, not against the path saved
        // in preferences.
        FileBackupHelper helper = new FileBackupHelper(this, DATABASE_FILE);
        addHelper(FILES_BACKUP_KEY, helper);
    }
}
