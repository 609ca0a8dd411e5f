/*
 * Stores cities by insert-or-update and reads them back as a list.
 */
package ir.belvonix.samix.dao;

import ir.belvonix.samix.models.CityModel;

import java.util.ArrayList;

public interface CityDao extends BaseDao {

	boolean insertOrUpdate(CityModel cityModel);

	ArrayList<CityModel> list();
}
