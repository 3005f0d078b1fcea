/*
 * Draws a floor plan as child TableViews built from Table beans, scaling each table's stored
 * rectangle to fit this view. setTables builds the views, and updateTables attaches them and
 * records the largest right and bottom edges; onMeasure and onLayout then pass each rectangle
 * through measureRect. Child clicks return through onClick and onLongClick and go to an optional
 * listener. A GroupingStatus, present only while grouping, drives a master-select step followed by
 * a slave-select step. The warning thresholds must be set before setTables, because makeTableView
 * reads them.
 */
package com.belsara.joinpos.pos.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.belsara.joinpos.pos.beans.Customer;
import com.belsara.joinpos.pos.beans.Table;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FloorMapView extends FrameLayout implements TableView.TableViewOnClickListener {

    /**
     * Pixel offset added to each scaled left and top edge and subtracted from the usable container
     * width and height.
     */
    private static final int PADDING = 10;

    public enum GroupingMode {MasterSelect, SlaveSelect}

    /**
     * Largest right and bottom edges seen in unscaled table coordinates; they only grow, and they
     * are the extent that measureRect scales into the container.
     */
    private int originalMaxWidth = 0;
    private int originalMaxHeight = 0;

    /**
     * Null until the first setTables call, and the grouping methods iterate it without a null
     * check.
     */
    private List<TableView> tableViews;
    private FloorMapViewOnClickListener listener;

    public interface FloorMapViewOnClickListener {
        void onTableClick(TableView tableView);

        void onTableLongClick(TableView tableView);
    }

    @Override
    public void onClick(TableView tableView) {
        if (listener != null) {
            listener.onTableClick(tableView);
        }
    }

    @Override
    public void onLongClick(TableView tableView) {
        if (listener != null) {
            listener.onTableLongClick(tableView);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (tableViews != null) {
            int width = r - l;
            int height = b - t;
            for (TableView tv : tableViews) {
                Rect rect = measureRect(width, height, tv.getRect());
                tv.layout(rect.left, rect.top, rect.right, rect.bottom);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each child is measured exactly to its scaled rectangle so that it matches the bounds
        // onLayout gives it.
        if(tableViews != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            for(TableView tv : tableViews) {
                Rect rect = measureRect(width, height, tv.getRect());
                tv.measure(MeasureSpec.makeMeasureSpec(rect.width(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(rect.height(), MeasureSpec.EXACTLY));
            }
        }
    }

    /**
     * Minutes after which a first order or a cleanup counts as overdue; a value of 0 or less turns
     * that warning off.
     */
    private int warnFirstOrderTime = 0;
    private int warnCleanupTime = 0;
    /**
     * Non-null only between setGroupMasterSelectMode and removeGroupingStatus, which is exactly
     * what isGroupingMode tests.
     */
    private GroupingStatus groupingStatus;

    public FloorMapView(Context context) {
        super(context);
    }

    public FloorMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloorMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(FloorMapViewOnClickListener listener) {
        this.listener = listener;
    }

    public GroupingStatus getGroupingStatus() {
        return groupingStatus;
    }

    public boolean isGroupingMode() {
        return groupingStatus != null;
    }

    public void removeGroupingStatus() {
        this.groupingStatus = null;
    }

    /**
     * Starts grouping: every view is disabled and made NotSelectable, then the views of non-empty
     * tables become Normal; tables with no view are skipped.
     */
    public void setGroupMasterSelectMode(List<Table> tables) {
        groupingStatus = new GroupingStatus(GroupingMode.MasterSelect);
        for (TableView tv : tableViews) {
            tv.updateGroupingStatus(TableView.GroupingStatus.NotSelectable);
            tv.setEnabled(false);
        }
        for (Table table : tables) {
            if (!table.isEmpty()) {
                TableView tv = findTableById(table.getId());
                if (tv != null) {
                    tv.updateGroupingStatus(TableView.GroupingStatus.Normal);
                }
            }
        }
    }

    /**
     * Needs an earlier setGroupMasterSelectMode call and a master set with setSelectedMasterTable,
     * because both are dereferenced here without checks.
     */
    public void setGroupSlaveSelectMode(List<Table> tables) {
        groupingStatus.setGroupingMode(GroupingMode.SlaveSelect);
        groupingStatus.getSelectedSlaveTables().clear();
        for (TableView tv : tableViews) {
            tv.updateGroupingStatus(TableView.GroupingStatus.NotSelectable);
        }
        for (Table table : tables) {
            // Matching works by id, since the view ids equal the table ids. The chosen master
            // becomes Master; tables grouped under it become Slave and are collected; ungrouped
            // tables become Normal; tables grouped under another master stay NotSelectable.
            if (groupingStatus.getSelectedMasterTable().getId() == table.getId()) {
                TableView tv = findTableById(table.getId());
                if (tv != null) {
                    tv.updateGroupingStatus(TableView.GroupingStatus.Master);
                }
            } else if (table.getMasterTable() != null && groupingStatus.getSelectedMasterTable().getId() == table.getMasterTable().getId()
                    && groupingStatus.getSelectedMasterTable().getId() != table.getId()) {
                TableView tv = findTableById(table.getId());
                if (tv != null) {
                    groupingStatus.getSelectedSlaveTables().add(tv);
                    tv.updateGroupingStatus(TableView.GroupingStatus.Slave);
                }
            } else if (table.getMasterTable() == null) {
                TableView tv = findTableById(table.getId());
                if (tv != null) {
                    tv.updateGroupingStatus(TableView.GroupingStatus.Normal);
                }
            }
        }
    }

    public void setTables(List<Table> tableList) {
        if (tableViews == null) {
            tableViews = new ArrayList<>();
        }
        tableViews.clear();
        if(tableList == null) {
            return;
        }
        for (Table table : tableList) {
            TableView tableView = makeTableView(table);
            if (tableView != null) {
                tableViews.add(tableView);
            }
        }
        updateTables();
    }

    private TableView findTableById(int tableId) {
        if (tableViews != null) {
            for (TableView tableView : tableViews) {
                if (tableView.getId() == tableId) {
                    return tableView;
                }
            }
        }
        return null;
    }

    private TableView makeTableView(Table table) {
        // Unusable tables and type codes missing from the switch get no view, so callers must
        // handle null.
        if (table.isUnusable()) {
            return null;
        }
        TableView.Shape shape = null;
        int peopleCount = 0;
        // The type code sets the shape and the seat count; code 30 gives a rectangle with
        // peopleCount 0.
        switch (table.getType()) {
            case 12:
                shape = TableView.Shape.Rectangle;
                peopleCount = 2;
                break;
            case 14:
                shape = TableView.Shape.Rectangle;
                peopleCount = 4;
                break;
            case 16:
                shape = TableView.Shape.Rectangle;
                peopleCount = 6;
                break;
            case 24:
                shape = TableView.Shape.Circle;
                peopleCount = 4;
                break;
            case 26:
                shape = TableView.Shape.Circle;
                peopleCount = 6;
                break;
            case 30:
                shape = TableView.Shape.Rectangle;
                break;
        }
        if (shape == null) {
            return null;
        }
        // Starts as ungrouped with the table's own number; a master table switches it to grouped
        // with the master's number.
        TableView.GroupInfo groupInfo = new TableView.GroupInfo(table.getTableNo(), false, null);
        Table masterTable = table.getMasterTable();
        if (masterTable != null) {
            groupInfo.setGrouping(true);
            groupInfo.setMasterNo(masterTable.getTableNo());
        }
        boolean cor = checkWarnFirstOrderCleanup(table);
        TableView tableView = new TableView(this.getContext(), peopleCount, shape, TableView.Direction.North,
                table.getTableNo(), table.getCurrentState(), table.isMiddlePay(), groupInfo, cor);
        tableView.setPosition(table.getX(), table.getY());
        // The view id is the table id, which findTableById and the grouping comparisons rely on.
        tableView.setId(table.getId());
        return tableView;
    }

    public void updateTables() {
        // All children are detached before being re-added, so repeated calls never add a view
        // twice; each view gets this as its click listener.
        this.removeAllViews();
        if (tableViews != null) {
            for (TableView tableView : tableViews) {
                tableView.setListener(this);
                addView(tableView);
                if (originalMaxWidth < tableView.getRect().right) {
                    originalMaxWidth = tableView.getRect().right;
                }
                if (originalMaxHeight < tableView.getRect().bottom) {
                    originalMaxHeight = tableView.getRect().bottom;
                }
            }
        }
    }

    private Rect measureRect(int containerWidth, int containerHeight, Rect rect) {
        float scale;
        // Fits the extent to the width minus padding, then shrinks further if the height would
        // overflow. Example: an extent of 500x300 in a 1010x410 view gives 1000/500 = 2, but 2*300
        // > 400, so the scale becomes 400/300 ≈ 1.33.
        scale = originalMaxWidth == 0 ? 1 : (float) (containerWidth - PADDING) / originalMaxWidth;
        if ((float) (containerHeight - PADDING) < scale * originalMaxHeight) {
            scale = (float) (containerHeight - (float) PADDING) / originalMaxHeight;
        }
        // Only left and top get PADDING: at scale 1.33 the rect (100,50,200,150) becomes
        // (143,76,266,200) after truncation.
        int left = (int) (scale * rect.left) + PADDING;
        int right = (int) (scale * rect.right);
        int top = (int) (scale * rect.top) + PADDING;
        int bottom = (int) (scale * rect.bottom);
        return new Rect(left, top, right, bottom);
    }

    /**
     * True for an empty table in state 5 that has waited longer than warnCleanupTime since
     * cleanup, or for an occupied table with no order yet that has waited longer than
     * warnFirstOrderTime since entry.
     */
    public boolean checkWarnFirstOrderCleanup(Table table) {
        if (table.isEmpty()) {
            if (table.getCurrentState() == 5) {
                if (warnCleanupTime > 0) {
                    // The cleanup time must be non-null whenever the state is 5 and the threshold
                    // is positive.
                    Long date = table.getCleanupTime().getTime();
                    // Counts whole minutes, truncated: with a threshold of 10, 10 min 59 s gives
                    // 10 and no warning, while 11 minutes warns.
                    long pass = (new Date().getTime() - date) / (60 * 1000);
                    if (warnCleanupTime < pass) {
                        return true;
                    }
                }
            }
        } else {
            Customer customer = table.getCustomer();
            if (customer.getLastOrderTime() != null) {
                return false;
            }
            // The entry time is read before the threshold check, so the customer and its entry
            // time must be non-null even when the warning is off.
            Long date = customer.getEntryTime().getTime();
            long pass = (new Date().getTime() - date) / (60 * 1000);
            if (warnFirstOrderTime > 0) {
                if (warnFirstOrderTime < pass) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setWarnFirstOrderTime(int warnFirstOrderTime) {
        this.warnFirstOrderTime = warnFirstOrderTime;
    }

    public void setWarnCleanupTime(int warnCleanupTime) {
        this.warnCleanupTime = warnCleanupTime;
    }

    /**
     * Holds the grouping mode, the chosen master view and the slave views; the slave list is
     * created on first access so that callers can add to it directly.
     */
    public static class GroupingStatus {
        private GroupingMode groupingMode;
        private TableView selectedMasterTable;
        private List<TableView> selectedSlaveTables;

        public GroupingStatus(GroupingMode groupingMode) {
            this.groupingMode = groupingMode;
        }


        public GroupingMode getGroupingMode() {
            return groupingMode;
        }

        public void setGroupingMode(GroupingMode groupingMode) {
            this.groupingMode = groupingMode;
        }

        public TableView getSelectedMasterTable() {
            return selectedMasterTable;
        }

        public void setSelectedMasterTable(TableView selectedMasterTable) {
            this.selectedMasterTable = selectedMasterTable;
        }

        public List<TableView> getSelectedSlaveTables() {
            if (selectedSlaveTables == null) {
                selectedSlaveTables = new ArrayList<>();
            }
            return selectedSlaveTables;
        }

        public void setSelectedSlaveTables(List<TableView> selectedSlaveTables) {
            this.selectedSlaveTables = selectedSlaveTables;
        }
    }
}
