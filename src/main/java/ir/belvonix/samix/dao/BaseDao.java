/*
 * Common contract for data-access objects: releasing their resources through close.
 */
package ir.belvonix.samix.dao;

public interface BaseDao {
	void close();
}
