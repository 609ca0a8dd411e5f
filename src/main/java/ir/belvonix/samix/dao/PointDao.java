/*
 * Stores map points and lists those whose type matches any of the given types.
 */
package ir.belvonix.samix.dao;

import ir.belvonix.samix.models.PointModel;

import java.util.ArrayList;

public interface PointDao extends BaseDao {
	boolean insertOrUpdate(PointModel pointModel);

	ArrayList<PointModel> listByTypes(ArrayList<Integer> types);
}
