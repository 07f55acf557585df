/*
 * Opens the SQLite file smsdelivery.db through OrmLite and builds the SMS and CONTATO tables from
 * the Sms and Contato mappings. On first open, onCreate creates both tables. When the stored
 * version is lower than DB_VERSION, onUpgrade drops both tables and rebuilds them through
 * onCreate, so every stored row is lost on upgrade.
 */
package com.quadarel.smsdelivery.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.quadarel.smsdelivery.db.model.Contato;
import com.quadarel.smsdelivery.db.model.Sms;

import java.sql.SQLException;

public class DatabaseHelper<E> extends OrmLiteSqliteOpenHelper {
	
	/**
	 * Raising this number makes existing installs run onUpgrade, which drops all SMS and contact
	 * rows instead of migrating them.
	 */
	public static final int DB_VERSION = 2;
	public static final String DB_NAME = "smsdelivery.db";
 
    public DatabaseHelper(Context context){
        super(context, DB_NAME, null, DB_VERSION);
    }
    
    @Override
    public void close(){
    	super.close();
    }
 
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
    	try {
	        TableUtils.createTable(connectionSource, Sms.class);
	        TableUtils.createTable(connectionSource, Contato.class);
    	} catch (SQLException e) {
    		Log.e(DatabaseHelper.class.getName(), "Não foi possivel criar a base de dados", e);
    	}
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    	try
	    {
	    	// With false as the last argument, a failing drop throws; the catch below then logs it
	    	// and the tables are not recreated.
	    	TableUtils.dropTable(connectionSource, Sms.class, false);
	    	TableUtils.dropTable(connectionSource, Contato.class, false);
	    	// Recria as tabelas removidas
	    	onCreate(db, connectionSource);
	    }
	    catch (SQLException e)
	    {
	    	Log.e(DatabaseHelper.class.getName(), "Não foi possivel dropar o banco de dados", e);
	    }
    }

}
