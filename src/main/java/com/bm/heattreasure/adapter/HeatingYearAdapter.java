/*
 * Shared row binding for lists of money per heating year. Subclasses supply how to read the year
 * and the amount from their item type, and getView formats the year with the yearFormat string and
 * the amount with adapter_money_yuan.
 */
package com.bm.heattreasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.heattreasure.R;

import java.util.List;

/**
 * 按供暖年度列出金额（历史欠费、滞纳金），每行显示"年份+费用名称"和"金额元"。
 */
public abstract class HeatingYearAdapter<T> extends BaseAdapter {

    private Context context;
    /**
     * Holds items of T or any subtype, so lists of bean subclasses can be passed in as they are.
     */
    private List<? extends T> dataList;
    /** 年份的格式，例如 R.string.adapter_year_heat_fee（"%1$s年热费"） */
    private int yearFormat;

    public HeatingYearAdapter(Context context, List<? extends T> dataList, int yearFormat) {
        this.context = context;
        this.dataList = dataList;
        this.yearFormat = yearFormat;
    }

    /**
     * Year text inserted into yearFormat for each row.
     */
    protected abstract String getHeatingYear(T item);

    protected abstract double getMoney(T item);

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_heating_year, parent, false);
            holder = new ViewHolder();
            holder.year = (TextView) convertView.findViewById(R.id.heating_year);
            holder.money = (TextView) convertView.findViewById(R.id.heating_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        T item = getItem(position);
        holder.year.setText(context.getString(yearFormat, getHeatingYear(item)));
        // The amount goes through String.valueOf(double), so 1200 shows as "1200.0" inside the
        // yuan format.
        holder.money.setText(context.getString(R.string.adapter_money_yuan, String.valueOf(getMoney(item))));
        return convertView;
    }

    static class ViewHolder {
        TextView year, money;
    }
}
