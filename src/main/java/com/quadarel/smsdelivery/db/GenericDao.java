/*
 * Gives each entity type a set of create, read, update and delete calls over one OrmLite Dao keyed
 * by Integer, built in the constructor for the class passed in. Every method here catches any
 * exception and only prints its stack trace. A failure therefore shows up as a silent no-op, or as
 * a null result for the getters.
 */
package com.quadarel.smsdelivery.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;

import java.util.List;

public abstract class GenericDao<E> extends DatabaseHelper<E> {

	protected Dao<E, Integer> dao;
	private Class<E> type;

	public GenericDao(Context context, Class<E> type){
		super(context);
		this.type = type;
		// setDao reads type, so type must be assigned first; if createDao fails, dao stays null
		// and each later call fails inside its own try block.
		setDao();
	}

	public void delete(E model) {
		try {
			dao.delete(model);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteByCod(int cod) {
		try {
			dao.deleteById(cod);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<E> getAll() {
		List<E> listAll = null;
		try {
			listAll  = dao.queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listAll;
	}

	public E getByCod(long cod) {
		E e = null;
		// Converts the long to Integer by a string round trip; a value outside int range makes
		// parseInt throw NumberFormatException, which is outside the try and reaches the caller.
		Integer id = Integer.parseInt(cod + "");

		try {
			e = dao.queryForId(id);
		} catch (Exception error) {
			error.printStackTrace();
		}

		return e;
	}

	public void insert(E model) {
		try {
			dao.create(model);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void setDao(){
		try {
			dao = DaoManager.createDao(getConnectionSource(), type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void update(E model) {
		try {
			dao.update(model);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
