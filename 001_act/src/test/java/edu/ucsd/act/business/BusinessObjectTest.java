/*
 * Tests run the BusinessObject layer against the bo_item and bo_order rows of one alias. They
 * cover a single item's insert, update, read and delete, prefix criteria, a numeric column that
 * refuses text, a joined virtual object with sum and count functions, and a transaction that
 * commits all or nothing. The item helper builds a key-only object for one id, and remove deletes
 * that row if it exists. Each test clears the ids it will insert, so a run that failed earlier
 * leaves no rows that break the next one.
 */
package edu.ucsd.act.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import edu.ucsd.act.business.function.BusinessObjectValueCount;
import edu.ucsd.act.business.function.BusinessObjectValueSum;

/**
 * L1: the BusinessObject SQL layer on jlink_demo.bo_item / bo_order (schema.sql), alias
 * jlinkservices/jlink_demo.
 */
public class BusinessObjectTest {

	private static final String ALIAS = "jlinkservices/jlink_demo";

	/**
	 * Only the key column is set, so retrieve looks up just the row with this item_id, and a later
	 * save writes that row.
	 */
	private static BusinessObject item(String id) throws Exception {
		BusinessObject bo = BusinessObjectFactory.create(ALIAS, "bo_item");
		bo.setKey("bo_item.item_id", true);
		bo.setValue("bo_item.item_id", id);
		return bo;
	}

	/**
	 * Retrieve returns false when no row has the id, and then nothing is deleted, so it is
	 * harmless on a clean table.
	 */
	private static void remove(String id) throws Exception {
		BusinessObject bo = item(id);
		if (bo.retrieve())
			bo.delete();
	}

	@Test
	public void l1CreateReadUpdateDelete() throws Exception {
		remove("100");
		BusinessObject bo = item("100");
		bo.setValue("bo_item.name", "Ruler's edge");
		bo.setValue("bo_item.qty", "7");
		// The first save inserts row 100, and the second save below must update that same row with
		// qty 8.
		bo.save();
		bo.setValue("bo_item.qty", "8");
		bo.save(); // the same object again: its connection was given back by the first save

		BusinessObject read = item("100");
		assertTrue(read.retrieve());
		assertEquals("Ruler's edge", read.getStringValue("bo_item.name"));
		assertEquals("8", read.getStringValue("bo_item.qty"));
		read.setValue("bo_item.name", "<null />"); // text that looks like markup is saved as it is
		read.save();
		BusinessObject markup = item("100");
		assertTrue(markup.retrieve());
		assertEquals("<null />", markup.getStringValue("bo_item.name"));
		// Deleting through the object that last saved removes the row, so a fresh lookup of 100
		// then finds nothing.
		read.delete();
		assertFalse(item("100").retrieve());
	}

	@Test
	public void l1PatternCriteriaMatchThePrefix() throws Exception {
		// Both names share the prefix bars-, and the next query expects exactly these two rows
		// with that prefix.
		for (String id : new String[] { "301", "302" }) {
			remove(id);
			BusinessObject bo = item(id);
			bo.setValue("bo_item.name", "bars-" + id);
			bo.save();
		}
		BusinessObject bars = BusinessObjectFactory.create(ALIAS, "bo_item");
		bars.setCriteria("bo_item.name", BusinessObjectCriteria.BEGINS_WITH, "bars-");
		// With item_id ordering, bars-301 is the current row after retrieve and bars-302 is the
		// only next one.
		bars.setOrderBy("bo_item.item_id", true);
		assertTrue(bars.retrieve());
		assertEquals("bars-301", bars.getStringValue("bo_item.name"));
		assertEquals("bars-302", bars.next().getStringValue("bo_item.name"));
		// After the last matching row, next returns null instead of an object.
		assertEquals(null, bars.next());
		BusinessObject others = BusinessObjectFactory.create(ALIAS, "bo_item");
		others.setCriteria("bo_item.name", BusinessObjectCriteria.DOES_NOT_BEGIN_WITH, "bars-");
		// This needs at least one row in the table whose name does not begin with bars-.
		assertTrue(others.retrieve());
		assertFalse(others.getStringValue("bo_item.name").startsWith("bars-"));
		remove("301");
		remove("302");
	}

	@Test
	public void numericColumnRefusesText() throws Exception {
		BusinessObject bo = item("101");
		// The value seven cannot go into the numeric qty column, so save must throw
		// BusinessObjectException and leave no row 101.
		bo.setValue("bo_item.qty", "seven");
		try {
			bo.save();
			fail("saved text into a numeric column");
		} catch (BusinessObjectException e) {
			assertFalse(item("101").retrieve());
		}
		bo.setValue("bo_item.qty", "7"); // the refused insert is tried again, still an insert
		bo.save();
		BusinessObject saved = item("101");
		assertTrue(saved.retrieve());
		// The stored number may come back padded, so it is trimmed before comparing.
		assertEquals("7", saved.getStringValue("bo_item.qty").trim());
		remove("101");
	}

	@Test
	public void l1CompositeAndFunctions() throws Exception {
		// This service description names the alias, a virtual object ItemOrder over the two tables
		// joined on item_id, the two visible columns and the ordering, and its columns are then
		// addressed as ItemOrder.name and ItemOrder.amount.
		BusinessObject orders = BusinessObjectFactory.createService("<DBAlias>" + ALIAS + "</DBAlias>"
				+ "<Virtual>ItemOrder</Virtual>"
				+ "<Add><Table>bo_item</Table><Table>bo_order</Table></Add>"
				+ "<Joins><Join keyl=\"bo_item.item_id\" keyr=\"bo_order.item_id\"/></Joins>"
				+ "<View><IncludeAttribute>bo_item.name</IncludeAttribute><IncludeAttribute>bo_order.amount</IncludeAttribute></View>"
				+ "<SetOrderBy>bo_order.order_id</SetOrderBy>");
		// A set value acts as the match criterion, and the schema data holds two Pencil orders
		// with amounts 3 then 4 by order_id.
		orders.setValue("ItemOrder.name", "Pencil");
		assertTrue(orders.retrieve());
		assertEquals("3", orders.getStringValue("ItemOrder.amount"));
		orders.next();
		assertEquals("4", orders.getStringValue("ItemOrder.amount"));

		BusinessObject total = BusinessObjectFactory.create(ALIAS, "bo_order");
		total.setValue("bo_order.item_id", "1");
		// Function objects replace the plain columns, so for item 1 grouped by item_id, the two
		// orders 3 and 4 give amount 7 and count 2.
		total.setValue("bo_order.amount", new BusinessObjectValueSum("bo_order.amount", true));
		total.setValue("bo_order.order_id", new BusinessObjectValueCount("bo_order.order_id", true));
		total.setGroupBy("bo_order.item_id");
		assertTrue(total.retrieve());
		assertEquals("7", total.getStringValue("bo_order.amount"));
		assertEquals("2", total.getStringValue("bo_order.order_id"));
	}

	@Test
	public void l1TransactionCommitsBothSavesOrNone() throws Exception {
		remove("201");
		remove("202");
		// Saves made between begin and commit on this alias belong to one transaction.
		BusinessObjectFactory.beginTransaction(ALIAS);
		BusinessObject a = item("201");
		a.setValue("bo_item.name", "Glue");
		a.save();
		BusinessObject b = item("202");
		b.setValue("bo_item.name", "Tape");
		b.save();
		BusinessObjectFactory.commitTransaction();
		assertTrue(item("201").retrieve() && item("202").retrieve());

		BusinessObjectFactory.beginTransaction(ALIAS);
		BusinessObject c = item("203");
		c.setValue("bo_item.name", "Chalk");
		c.save();
		BusinessObject dup = item("201");
		dup.setValue("bo_item.name", "Glue again");
		// Marking the existing id 201 as new makes save try an insert, which clashes with the
		// committed row; commit must then fail and undo the insert of 203.
		dup.setNewObject(true);
		dup.save();
		try {
			BusinessObjectFactory.commitTransaction();
			fail("duplicate key committed");
		} catch (Exception e) {
			assertFalse(item("203").retrieve());
		}
		remove("201");
		remove("202");
	}
}
