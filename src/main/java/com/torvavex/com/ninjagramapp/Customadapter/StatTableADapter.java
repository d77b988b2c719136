/*
 * Feeds a table with a frozen left column, one row per StatModel. The titles array gives the
 * header labels and their count. convertData fills five cells from name, views, last visit, time
 * spent and first visit, and convertLeftData puts the id in the left column. setData replaces the
 * list by reference.
 */
package com.torvavex.com.ninjagramapp.Customadapter;

import android.widget.TextView;

import com.app.feng.fixtablelayout.inter.IDataAdapter;
import com.torvavex.com.ninjagramapp.model.StatModel;

import java.util.ArrayList;
import java.util.List;

public class StatTableADapter implements IDataAdapter {

    public ArrayList<StatModel> data;
    public String[] titles;

    public StatTableADapter(String[] titles, ArrayList<StatModel> data){
        this.titles = titles;
        this.data = data;

    }

    public void setData(ArrayList<StatModel> dat) {
        this.data = dat;
    }

    @Override
    public String getTitleAt(int pos) {
        return  titles[pos];
    }

    @Override
    public int getTitleCount() {
        return  titles.length;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    @Override
    public void convertData(int position, List<TextView> bindViews) {
        StatModel dataBean = data.get(position);

        // bindViews must contain at least five views, filled in this order. The header titles
        // should follow the same order.
        bindViews.get(0).setText(dataBean.getName());
        bindViews.get(1).setText(dataBean.getViews());
        bindViews.get(2).setText(dataBean.getLastvisit());
        bindViews.get(3).setText(dataBean.getTimespent());
        bindViews.get(4).setText(dataBean.getFirstvisit());

    }

    @Override
    public void convertLeftData(int position, TextView bindView) {
        bindView.setText(data.get(position).getId());
    }
}
