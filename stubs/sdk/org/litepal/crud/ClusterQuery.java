// Stand-in for LitePal's ClusterQuery (LitePal is not on Maven Central): a where/order/limit/offset query on one entity table.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

	String[] mConditions;

	String mOrderBy;

	int mLimit = -1;

	int mOffset = -1;

	public ClusterQuery where(String... conditions) {
		mConditions = conditions;
		return this;
	}

	public ClusterQuery order(String column) {
		mOrderBy = column;
		return this;
	}

	public ClusterQuery limit(int value) {
		mLimit = value;
		return this;
	}

	public ClusterQuery offset(int value) {
		mOffset = value;
		return this;
	}

	public <T> List<T> find(Class<T> modelClass) {
		return DataSupport.query(modelClass, this);
	}

	public int count(Class<?> modelClass) {
		return DataSupport.countWhere(modelClass, mConditions);
	}
}
