/*
 * Keeps the local T_UNIT table of classes in step with a list of RoleEduUnitBean objects, and
 * reads it back as beans, as names or as one name. Each method opens a database through the
 * inherited dbHelper and keeps the handle in the inherited db field, and read methods also keep
 * one in cursor. Each method closes both in its finally block, so the shared fields only ever
 * refer to the most recent call. Failures are logged and swallowed: writers return quietly, and
 * readers return whatever they had collected, such as an empty string or a partly filled list.
 */
package com.telvorix.lbt.dao;

import android.content.ContentValues;
import android.content.Context;

import com.telvorix.lbt.bean.response.RoleEduUnitBean;
import com.telvorix.lbt.util.ErrorLogger;
import com.telvorix.lbt.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class UnitDao extends BaseDao
{

	private ErrorLogger logger = ErrorLogger.getInstance("TUnitDao");

	public UnitDao(Context context)
	{
		super(context);
	}

	/**
	 * 清空班级表后插入传入的班级信息
	 */
	public void insertUnits(List<RoleEduUnitBean> eduUnits)
	{
		// The delete and every replace share one transaction. setTransactionSuccessful is reached
		// only when all of them succeed. An empty list still runs the delete and leaves the table
		// empty.
		try
		{
			db = dbHelper.openDatabase();
			dbHelper.beginTransaction(db);
			dbHelper.execSql(db, "delete from T_UNIT", new Object[0]);
			for (RoleEduUnitBean unit : eduUnits)
			{
				ContentValues values = new ContentValues();
				values.put("i_unit_id", unit.getValue());
				values.put("v_unit_name", unit.getText());
				values.put("i_level", unit.getOpen());
				values.put("v_open", unit.getOpen());
				values.put("i_stuNum", unit.getStuNum());
				dbHelper.replace(db, "T_UNIT", values);
			}
			dbHelper.setTransactionSuccessful(db);
		}
		catch (Exception e)
		{
			logger.logError("TUnitDao -> insertUnit faild: " + e.getMessage());
		}
		finally
		{
			dbHelper.endTransaction(db);
			dbHelper.closeDatabase(db);
		}
	}
	public void deleteUnits()
	{
		try
		{
			// The db field is reused while it is still open. The other methods always open it again.
			if (db == null || !db.isOpen())
			{
				db = dbHelper.openDatabase();
			}
			dbHelper.beginTransaction(db);
			dbHelper.execSql(db, "delete from t_unit", new Object[0]);
			dbHelper.setTransactionSuccessful(db);
		}
		catch (Exception e)
		{
			logger.logError("TUnitDao -> DeleteUnit faild: " + e.getMessage());
		}
		finally
		{
			dbHelper.endTransaction(db);
			dbHelper.closeDatabase(db);
		}
	}

	/**
	 * 按班级ID查询班级名称
	 */
	public String queryUnitName(int id)
	{
		// Stays empty when no row matches or the query fails. When several rows match, the loop
		// keeps the name from the last one.
		String unitName = "";
		try
		{
			db = dbHelper.openDatabase();
			String sql = "select v_unit_name from t_unit where i_unit_id = ?";
			cursor = dbHelper.rawQuery(db, sql, new String[] {id + ""});
			while (cursor.moveToNext())
			{
				unitName = cursor.getString(cursor.getColumnIndex("v_unit_name"));
			}
		}
		catch (Exception e)
		{
			logger.logError("TUnitDao -> QueryUpUnit faild: " + e.getMessage());
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			dbHelper.closeDatabase(db);
		}
		return unitName;
	}

	public ArrayList<RoleEduUnitBean> getUnits()
	{
		ArrayList<RoleEduUnitBean> units = new ArrayList<RoleEduUnitBean>();
		try
		{
			db = dbHelper.openDatabase();
			cursor = dbHelper.queryAll(db, "T_UNIT");
			// A null cursor returns the empty list at once; the finally block still closes the
			// database.
			if (cursor == null)
			{
				return units;
			}
			while (cursor.moveToNext())
			{
				RoleEduUnitBean unit = new RoleEduUnitBean();
				unit.setValue(cursor.getInt(cursor.getColumnIndex("i_unit_id")));
				unit.setText(cursor.getString(cursor.getColumnIndex("v_unit_name")));
				unit.setStuNum(cursor.getInt(cursor.getColumnIndex("i_stuNum")));
				String openStr = cursor.getString(cursor.getColumnIndex("v_open"));
				// v_open is stored as text. A blank value becomes a null open value; otherwise it
				// is parsed, so "1" gives 1. A non-numeric value throws, and the catch logs it.
				// The method then returns only the units read before that row.
				if (StringUtils.isBlank(openStr))
				{
					unit.setOpen(null);
				}
				else
				{
					int open = Integer.parseInt(cursor.getString(cursor.getColumnIndex("v_open")));
					unit.setOpen(open);
				}
				units.add(unit);
			}
		}
		catch (Exception e)
		{
			logger.logError("TUnitDao -> getUnits faild: " + e.getMessage());
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			dbHelper.closeDatabase(db);
		}
		return units;
	}
	public ArrayList<String> getUnitNames(List<RoleEduUnitBean> units)
	{
		ArrayList<String> unitNames = new ArrayList<String>();
		String[] unitIds = new String[units.size()];
		try
		{
			db = dbHelper.openDatabase();
			String whereStates = "";
			// Builds a comma-separated id list, so beans with values 3 and 7 give "3,7" and the
			// query ends in in(3,7).
			for (int i = 0; i < units.size(); i++)
			{
				int unitId = units.get(i).getValue();
				unitIds[i] = unitId + "";
				if (i == 0)
				{
					whereStates = unitId + "";
				}
				else
				{
					whereStates += "," + unitId;
				}
			}
			String sql = "select v_unit_name from t_unit where i_unit_id in(" + whereStates + ")";
			cursor = dbHelper.rawQuery(db, sql, null);
			if (cursor == null)
			{
				return unitNames;
			}
			// Names come in whatever order the query yields them, since there is no ORDER BY, so
			// they need not follow the order of units. Ids absent from the table add nothing.
			while (cursor.moveToNext())
			{
				String unitName = cursor.getString(cursor.getColumnIndex("v_unit_name"));
				unitNames.add(unitName);
			}
		}
		catch (Exception e)
		{
			logger.logError("TUnitDao -> getEduUnitName faild: " + e.getMessage());
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			dbHelper.closeDatabase(db);
		}
		return unitNames;
	}
}
