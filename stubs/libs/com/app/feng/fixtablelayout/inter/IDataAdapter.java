// Stand-in written for this project for the library FixTableLayout (com.app.feng.fixtablelayout; only the members the app uses).
package com.app.feng.fixtablelayout.inter;

import android.widget.TextView;

import java.util.List;

/**
 * Supplies a {@link com.app.feng.fixtablelayout.FixTableLayout}: getTitleCount() data columns
 * headed by getTitleAt(i), getItemCount() rows; each row has a left cell filled by
 * convertLeftData and getTitleCount() data cells filled by convertData.
 */
public interface IDataAdapter {
    String getTitleAt(int pos);

    int getTitleCount();

    int getItemCount();

    void convertData(int position, List<TextView> bindViews);

    void convertLeftData(int position, TextView bindView);
}
