/*
 * Holds only a city's display name; the setter lets a City be filled in code as well as by
 * parsing.
 */
package com.bm.heattreasure.bean;

/**
 * A city of the life-pay screens (CityDB); passed back as the extra "city".
 */
public class City extends BaseBean {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
