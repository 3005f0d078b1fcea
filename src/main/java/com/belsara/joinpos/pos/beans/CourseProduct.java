/*
 * ORMLite row linking a Course to a Product, with both foreign columns non-null.
 * foreignAutoRefresh loads the full Product when the row is read, while course is filled only with
 * its id unless refreshed. deliveryInterval stays 0 unless set.
 */
package com.belsara.joinpos.pos.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One product of a course, with its delivery interval.
 */
@DatabaseTable(tableName = "course_products")
public class CourseProduct {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(canBeNull = false, foreign = true)
	private Course course;

	@DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
	private Product product;

	@DatabaseField
	private int deliveryInterval;

	public CourseProduct() {
	}

	public CourseProduct(Course course, Product product) {
		this.course = course;
		this.product = product;
	}

	public Product getProduct() {
		return product;
	}

	public int getDeliveryInterval() {
		return deliveryInterval;
	}

	public void setDeliveryInterval(int deliveryInterval) {
		this.deliveryInterval = deliveryInterval;
	}
}
