/*
 * Stores rescue vehicle companies by insert-or-update and reads them back as a single list.
 */
package ir.belvonix.samix.dao;

import ir.belvonix.samix.models.RescueVehicleCompany;

import java.util.ArrayList;

public interface RescueVehicleCompanyDao extends BaseDao {
	boolean insertOrUpdate(RescueVehicleCompany rescueVehicleCompany);

	ArrayList<RescueVehicleCompany> list();
}
