// Stand-in for TableView (com.evrencoskun.library:tableview), not served here: a table with a corner, column headers, row headers and cells, laid out as a scrollable TableLayout.
package com.evrencoskun.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.evrencoskun.tableview.adapter.AbstractTableAdapter;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

import java.util.List;

public class TableView extends FrameLayout {
    private final TableLayout mTable;
    private AbstractTableAdapter<?, ?, ?> mTableAdapter;

    public TableView(Context context) {
        this(context, null);
    }

    public TableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTable = new TableLayout(context);
        HorizontalScrollView horizontal = new HorizontalScrollView(context);
        horizontal.addView(mTable);
        ScrollView vertical = new ScrollView(context);
        vertical.addView(horizontal);
        // The corner, headers and cells all sit in one scrolled table, so the headers scroll away
        // with the cells, unlike the library, whose column and row headers stay fixed while the
        // cells scroll.
        addView(vertical, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public AbstractTableAdapter<?, ?, ?> getAdapter() {
        return mTableAdapter;
    }

    public void setAdapter(AbstractTableAdapter<?, ?, ?> tableAdapter) {
        mTableAdapter = tableAdapter;
        if (tableAdapter != null) tableAdapter.setTableView(this);
        showItems();
    }

    public void showItems() {
        // Each call rebuilds every view at once, with no recycling, where the library's
        // RecyclerViews create and bind only the views on screen.
        mTable.removeAllViews();
        if (mTableAdapter != null) fill(mTableAdapter);
    }

    // First row: corner and column headers; then per row its header and cells.
    private <CH, RH, C> void fill(AbstractTableAdapter<CH, RH, C> adapter) {
        int headerHeight = adapter.getColumnHeaderHeight();
        int rowHeaderWidth = adapter.getRowHeaderWidth();
        TableRow header = new TableRow(getContext());
        View corner = adapter.onCreateCornerView(header);
        add(header, corner != null ? corner : new View(getContext()), rowHeaderWidth, headerHeight);
        List<CH> columns = adapter.getColumnHeaderItems();
        for (int i = 0; i < columns.size(); i++) {
            AbstractViewHolder holder = adapter.onCreateColumnHeaderViewHolder(header, adapter.getColumnHeaderItemViewType(i));
            adapter.onBindColumnHeaderViewHolder(holder, columns.get(i), i);
            add(header, holder.itemView, 0, headerHeight);
        }
        mTable.addView(header);

        List<RH> rowHeaders = adapter.getRowHeaderItems();
        List<List<C>> cells = adapter.getCellItems();
        for (int r = 0; r < rowHeaders.size(); r++) {
            TableRow row = new TableRow(getContext());
            AbstractViewHolder rowHolder = adapter.onCreateRowHeaderViewHolder(row, adapter.getRowHeaderItemViewType(r));
            adapter.onBindRowHeaderViewHolder(rowHolder, rowHeaders.get(r), r);
            add(row, rowHolder.itemView, rowHeaderWidth, 0);
            List<C> rowCells = r < cells.size() ? cells.get(r) : null;
            if (rowCells != null) {
                for (int c = 0; c < rowCells.size(); c++) {
                    AbstractViewHolder cellHolder = adapter.onCreateCellViewHolder(row, adapter.getCellItemViewType(c));
                    adapter.onBindCellViewHolder(cellHolder, rowCells.get(c), c, r);
                    add(row, cellHolder.itemView, 0, 0);
                }
            }
            mTable.addView(row);
        }
    }

    // Keeps the view's own size where width/height is 0.
    private static void add(TableRow row, View view, int width, int height) {
        ViewGroup.LayoutParams own = view.getLayoutParams();
        TableRow.LayoutParams lp = own == null
                ? new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT)
                : new TableRow.LayoutParams(own);
        if (width > 0) lp.width = width;
        if (height > 0) lp.height = height;
        row.addView(view, lp);
    }
}
