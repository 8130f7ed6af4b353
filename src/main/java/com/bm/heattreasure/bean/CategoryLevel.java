/*
 * Three category depths, each storing a label and a value from 0 to 2.
 */
package com.bm.heattreasure.bean;

public enum CategoryLevel {

	topLevel("一级分类", 0), secondLevel("二级分类", 1), thirdLevel("三级分类", 2);

	private String name;
	private int value;

	CategoryLevel(String name, int value) {
		this.name = name;
		this.value = value;
	}


}
