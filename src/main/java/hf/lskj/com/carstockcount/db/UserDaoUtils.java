/*
 * Thin helper over the session's UserDao. insert overwrites by key, delete removes by key,
 * queryByKey filters on LoginId, and loadCurrent returns the user whose Current flag is 1,
 * throwing if several are.
 */
package hf.lskj.com.carstockcount.db;

import android.content.Context;

import hf.lskj.com.carstockcount.MyApplication;

import java.util.List;

public class UserDaoUtils {
	private Context context;
	public UserDao dao;

	public UserDaoUtils(Context context) {
		this.context = context;
		dao = MyApplication.getInstances().getDaoSession().getUserDao();
	}

	public void insert(User user) {
		dao.insertOrReplace(user);
	}

	public void delete(String code) {
		dao.deleteByKey(code);
	}

	public void update(User user) {
		dao.update(user);

	}

	public List<User> queryByKey(String code) {
		return dao.queryBuilder().where(UserDao.Properties.LoginId.eq(code)).orderAsc().list();
	}

	public List<User> loadAll() {
		return dao.loadAll();
	}

	public User loadCurrent(){
		return dao.queryBuilder().where(UserDao.Properties.Current.eq(1)).unique();
	}
}
