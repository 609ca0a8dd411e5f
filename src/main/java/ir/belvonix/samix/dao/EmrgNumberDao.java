/*
 * Stores emergency numbers by insert-or-update and reads them all back as a list.
 */
package ir.belvonix.samix.dao;

import ir.belvonix.samix.models.EmrgNumber;

import java.util.ArrayList;

public interface EmrgNumberDao extends BaseDao {
	boolean insertOrUpdate(EmrgNumber emrgNumber);

	ArrayList<EmrgNumber> list();
}
