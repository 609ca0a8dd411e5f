/*
 * Stores provinces by insert-or-update and reads them back as a single list.
 */
package ir.belvonix.samix.dao;

import ir.belvonix.samix.models.ProvinceModel;

import java.util.ArrayList;

public interface ProvinceDao extends BaseDao {

	boolean insertOrUpdate(ProvinceModel provinceModel);

	ArrayList<ProvinceModel> list();
}
