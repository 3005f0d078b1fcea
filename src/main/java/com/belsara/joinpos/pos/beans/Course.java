/*
 * ORMLite entity for the courses table. Its CourseProduct rows come through an eager foreign
 * collection, so loading a Course also loads its items; each item points back through its course
 * column.
 */
package com.belsara.joinpos.pos.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

/**
 * A course: the products served one after another when a course product is ordered.
 */
@DatabaseTable(tableName = "courses")
public class Course {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private String code;

	@ForeignCollectionField(eager = true)
	private Collection<CourseProduct> items;

	public Course() {
	}

	public Course(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public Collection<CourseProduct> getItems() {
		return items;
	}
}
