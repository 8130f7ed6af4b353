/*
 * Wraps an ArrayList of ShopGoodsTypeBean entries, each of which, per the sample, holds a type
 * with its own nested item list. The getter returns the stored list itself, null until setList
 * runs.
 */
package com.bm.heattreasure.bean;

import java.util.ArrayList;

public class ShopGoodsTypeList {

    /**
     * list : [{"id":7,"typeName":"其他","items":[{"goods_picture":"/bm/img/exercise/v1/exercise.png","goods_price":"20.00","exercise_level":"0","user_typename":"非持卡","goods_name":"电动车","id":"2","company_id":"10","limit_price":null,"user_type":"1","item_numbers":49,"count_summary":"500"}]}]
     */

    private ArrayList<ShopGoodsTypeBean> list;

    public ArrayList<ShopGoodsTypeBean> getList() {
        return list;
    }

    public void setList(ArrayList<ShopGoodsTypeBean> list) {
        this.list = list;
    }

}
