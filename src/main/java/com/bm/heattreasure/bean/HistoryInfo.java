/*
 * Holds a heating year as text and a money amount as a double, and that double can carry binary
 * rounding error.
 */
package com.bm.heattreasure.bean;

public class HistoryInfo {
	private String heating_year;
	private double money;

	public String getHeating_year() {
		return heating_year;
	}

	public void setHeating_year(String heating_year) {
		this.heating_year = heating_year;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

}
