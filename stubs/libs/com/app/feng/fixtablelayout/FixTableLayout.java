// Stand-in written for this project for the library FixTableLayout (com.app.feng.fixtablelayout; only the members the app uses).
package com.app.feng.fixtablelayout;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.feng.fixtablelayout.inter.IDataAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple table filled from an {@link IDataAdapter}. Layout: a vertical LinearLayout holding a
 * HorizontalScrollView; inside it a header row (an empty corner cell over the left column, then
 * one cell per title) that stays on top, and a vertical ScrollView with one row per item (the
 * left cell, then getTitleCount() data cells). Cells have fixed widths so columns line up.
 */
public class FixTableLayout extends LinearLayout {

    private static final int LEFT_CELL_WIDTH_DP = 64;
    private static final int DATA_CELL_WIDTH_DP = 120;
    private static final int CELL_PADDING_DP = 8;
    private static final int HEADER_BACKGROUND = 0xFFEEEEEE;
    private static final int ROW_BACKGROUND_ODD = 0xFFF7F7F7;

    public FixTableLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public FixTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public FixTableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /** Replaces whatever the table showed with the adapter's header and rows. */
    public void setAdapter(IDataAdapter adapter) {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        Context context = getContext();
        int titleCount = adapter.getTitleCount();

        LinearLayout table = new LinearLayout(context);
        table.setOrientation(VERTICAL);

        LinearLayout header = newRow(context);
        header.setBackgroundColor(HEADER_BACKGROUND);
        header.addView(newCell(context, LEFT_CELL_WIDTH_DP, true));
        for (int i = 0; i < titleCount; i++) {
            TextView title = newCell(context, DATA_CELL_WIDTH_DP, true);
            title.setText(adapter.getTitleAt(i));
            header.addView(title);
        }
        table.addView(header, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        int itemCount = adapter.getItemCount();
        for (int row = 0; row < itemCount; row++) {
            LinearLayout rowView = newRow(context);
            if (row % 2 == 1) {
                rowView.setBackgroundColor(ROW_BACKGROUND_ODD);
            }
            TextView left = newCell(context, LEFT_CELL_WIDTH_DP, false);
            rowView.addView(left);
            List<TextView> cells = new ArrayList<>(titleCount);
            for (int i = 0; i < titleCount; i++) {
                TextView cell = newCell(context, DATA_CELL_WIDTH_DP, false);
                rowView.addView(cell);
                cells.add(cell);
            }
            adapter.convertLeftData(row, left);
            adapter.convertData(row, cells);
            rows.addView(rowView);
        }

        ScrollView vertical = new ScrollView(context);
        vertical.addView(rows, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        table.addView(vertical, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1f));

        // The left column sits inside this horizontal scroll, so it scrolls sideways with the
        // data, whereas the library keeps the first column fixed.
        HorizontalScrollView horizontal = new HorizontalScrollView(context);
        horizontal.addView(table, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(horizontal, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    private static LinearLayout newRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        return row;
    }

    private TextView newCell(Context context, int widthDp, boolean bold) {
        TextView cell = new TextView(context);
        int padding = dp(CELL_PADDING_DP);
        cell.setPadding(padding, padding, padding, padding);
        cell.setSingleLine(true);
        cell.setEllipsize(TextUtils.TruncateAt.END);
        cell.setGravity(Gravity.CENTER_VERTICAL);
        if (bold) {
            cell.setTypeface(Typeface.DEFAULT_BOLD);
        }
        cell.setLayoutParams(new LayoutParams(dp(widthDp), ViewGroup.LayoutParams.WRAP_CONTENT));
        return cell;
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
