/*
 * Wraps a single ArrayList of RecommendGoodBean items; the getter returns the stored list itself,
 * and it stays null until setList is called.
 */
package com.bm.heattreasure.bean;

import java.util.ArrayList;

public class RecommendGoodList {

    /**
     * list : [{"good_exercise_name":"热风炉","exercise_picture":"/bm/img/exercise/v1/carousel.png","good_exercise_id":4}]
     */

    private ArrayList<RecommendGoodBean> list;

    public ArrayList<RecommendGoodBean> getList() {
        return list;
    }

    public void setList(ArrayList<RecommendGoodBean> list) {
        this.list = list;
    }
}
