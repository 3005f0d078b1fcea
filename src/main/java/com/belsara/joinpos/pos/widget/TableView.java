/*
 * A table widget for a floor plan. It inflates one of several seat layouts chosen by shape and
 * seat count, keeps a size-and-position rectangle, and colours its centre label by table status
 * and grouping state. The XML constructors read seats, shape and direction from styled attributes,
 * while the full constructor takes every value directly. The constructors other than the
 * context-only one end in setup, which inflates the layout, collects the seat views, makes this
 * view its own click and long-click handler, and calls updateView. Clicks go to one
 * TableViewOnClickListener with this view as the argument, and getLayoutParams rebuilds its params
 * from rect on every call.
 */
package com.belsara.joinpos.pos.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentFrameLayout;

import com.belsara.joinpos.R;

import java.util.ArrayList;
import java.util.List;

public class TableView extends PercentFrameLayout implements View.OnClickListener, View.OnLongClickListener {

    /** Table Shape **/
    public enum Shape {
        Rectangle(0),
        Circle(1);
        private final int id;

        Shape(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * Scans every constant for a matching id and falls back to Rectangle for an unknown one,
         * so an id of 7 yields Rectangle.
         */
        public static Shape getShape(int id) {
            for (Shape shape : Shape.values()) {
                if (shape.getId() == id) {
                    return shape;
                }
            }
            return Rectangle;
        }
    }

    /** Seat Direction **/
    public enum Direction {
        North(0),
        East(1),
        West(2),
        South(3);
        private final int id;

        Direction(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * Falls back to North for an unknown id. In this class the direction is only stored and
         * returned; it plays no part in choosing the layout.
         */
        public static Direction getDirection(int id) {
            for (Direction d : Direction.values()) {
                if (d.getId() == id) {
                    return d;
                }
            }
            return North;
        }
    }

    /** Grouping Info **/
    public static class GroupInfo {
        /**
         * When true, this table belongs to a group led by the table whose number is masterNo.
         */
        private boolean isGrouping;
        private String tableNo;
        private String masterNo;

        public GroupInfo(String tableNo, boolean isGrouping, String masterNo) {
            this.tableNo = tableNo;
            this.isGrouping = isGrouping;
            this.masterNo = masterNo;
        }

        public boolean isMaster() {
            // Short-circuits, so tableNo is only dereferenced while grouping is on.
            return this.isGrouping && this.tableNo.equals(this.masterNo);
        }

        public boolean isGrouping() {
            return this.isGrouping;
        }

        /**
         * With tableNo "1" and masterNo "1" this gives "G-M", with tableNo "3" and masterNo "1" it
         * gives "G-1", and with grouping off it gives "".
         */
        public String getGroupString() {
            if (this.isGrouping) {
                if (this.isMaster()) return "G-M";
                else return "G-" + this.masterNo;

            } else return "";
        }

        /**
         * Changes only the flag; the label shows it after the next updateView.
         */
        public void setGrouping(boolean flag) {
            this.isGrouping = flag;
        }
        public String getMasterNo() {
            return masterNo;
        }
        public void setMasterNo(String masterNo) {
            this.masterNo = masterNo;
        }
    }


    /** Table Grouping Status **/
    public enum GroupingStatus {
        Normal,
        NotSelectable,
        Master,
        Slave
    }

    private int seats;
    private Shape shape;
    private Direction direction;
    private String tableName;
    /**
     * Status code read only in the Normal branch of updateGroupingStatus: 0 not in use, 1 in use,
     * 2 warning, 4 exceed, 5 cleaning, 6 reserved; any other value is drawn like 0.
     */
    private int currentState;

    /**
     * When set, the Normal branch overrides the text colour after all status colours are applied.
     */
    private boolean isMiddlepay = false;


    /** Seats Layout **/
    private List<View> seatViews;

    /** Table **/
    private TextView tvTableNo;

    /** Group **/
    private TextView tvGroup;
    private GroupInfo groupInfo;

    /** Size **/
    private Rect rect;

    private TableViewOnClickListener listener;

    /** FirstOrder Cleaning **/
    private boolean flagFirstOrderCleanup;

    /**
     * Calls neither initViews nor setup, so no layout is inflated and tvTableNo stays null.
     */
    public TableView(Context context){
        super(context);
    }

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public TableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * The seats and shape pair must match a layout that setup knows, or setup throws.
     */
    public TableView(Context context, int seats, Shape shape, Direction direction, String tableName,
                     int tableStatus, boolean isMiddlepay, GroupInfo groupInfo, boolean isFirstOrderCleanup) {
        // Calling super(context) instead of an XML constructor means no attributes are read; every
        // value comes from the parameters.
        super(context);
        this.seats = seats;
        this.shape = shape;
        this.direction = direction;
        this.tableName = tableName;
        this.currentState = tableStatus;
        this.isMiddlepay = isMiddlepay;
        this.groupInfo = groupInfo;
        this.flagFirstOrderCleanup = isFirstOrderCleanup;
        setup(context);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(this);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (listener != null) {
            listener.onLongClick(this);
        }
        // Returning true consumes the long press, so it is reported only through onLongClick and
        // not as a click as well.
        return true;
    }

    /**
     * Package-private, so only classes in this package can implement it and pass it to
     * setListener.
     */
    interface TableViewOnClickListener {
        void onClick(TableView view);
        void onLongClick(TableView view);
    }

    /**
     * Reads attributes through the theme and recycles the TypedArray in a finally block, so it is
     * released even if a read throws.
     */
    private void initViews(Context context, AttributeSet attrs) {
        final TypedArray a = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.TableView, 0, 0);

        try {
            seats = a.getInteger(R.styleable.TableView_seats, 2);
            // A seat count of 3 or 0 in XML becomes 2, so the zero-seat rectangle layout can only
            // be reached through the full constructor.
            if (seats != 2 && seats != 4 && seats != 6) seats = 2;
            shape = Shape.getShape(a.getInt(R.styleable.TableView_shape, 0));
            direction = Direction.getDirection(a.getInt(R.styleable.TableView_direction, 0));
        } finally {
            a.recycle();
        }
        // Runs after the attributes are read, because setup selects the layout from seats and
        // shape.
        setup(context);
    }

    public void setListener(TableViewOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Supported pairs are Rectangle with 0, 2, 4 or 6 seats and Circle with 4 or 6 seats. Rect
     * stays at (0,0) and gets its size from the pair: 80 by 100 for a 6-seat rectangle, 100 by 80
     * for a 6-seat circle, and 80 by 80 for the others.
     */
    private void setup(Context context) {

        // -1 marks that no layout matched.
        int id = -1;
        rect = new Rect();

        if (shape.equals(Shape.Rectangle)) {
            if (seats == 2) {
                id = R.layout.table_rectangle_2;
                rect.set(0, 0, 80, 80);
            }
            if (seats == 4) {
                id = R.layout.table_rectangle_4;
                rect.set(0, 0, 80, 80);
            }
            if (seats == 6) {
                id = R.layout.table_rectangle_6;
                rect.set(0, 0, 80, 100);
            }
            if (seats == 0) {
                id = R.layout.table_rectangle_0;
                rect.set(0, 0, 80, 80);
            }
        } else if (shape.equals(Shape.Circle)) {
            if (seats == 4) {
                id = R.layout.table_circle_4;
                rect.set(0, 0, 80, 80);
            }
            if (seats == 6) {
                id = R.layout.table_circle_6;
                rect.set(0, 0, 100, 80);
            }
        }

        // A Circle with 2 seats, which is the XML default seat count, reaches this throw.
        if (id == -1) throw new RuntimeException("incorrect parameter");

        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated children directly to this view.
        inflater.inflate(id, this);

        this.seatViews = new ArrayList<>();

        // Looks up seat1 to seatN by id, so a 0-seat table gets an empty list and every layout
        // must define that many seat ids.
        for (int i = 1; i <= seats; ++i) {
            if (i == 1) seatViews.add(findViewById(R.id.seat1));
            else if (i == 2) seatViews.add(findViewById(R.id.seat2));
            else if (i == 3) seatViews.add(findViewById(R.id.seat3));
            else if (i == 4) seatViews.add(findViewById(R.id.seat4));
            else if (i == 5) seatViews.add(findViewById(R.id.seat5));
            else if (i == 6) seatViews.add(findViewById(R.id.seat6));
        }

        // Every layout must contain a table TextView, because all later styling goes through
        // tvTableNo.
        tvTableNo = (TextView) findViewById(R.id.table);

        setOnClickListener(this);
        setOnLongClickListener(this);
        // Runs last, once tvTableNo exists and the listeners are wired.
        updateView();
    }

    /**
     * Also resets the grouping status to Normal, so any Master, Slave or NotSelectable look is
     * cleared; call updateGroupingStatus afterwards to keep it.
     */
    public void updateView() {
        // Views inflated from XML have no group info
        if (this.groupInfo == null || !this.groupInfo.isGrouping) {
            this.tvTableNo.setText(this.tableName);
            this.tvTableNo.setTextSize(20);
        }
        else {
            // A table named "T5" that leads its group shows "T5" above "G-M", in smaller text so
            // that both lines fit.
            this.tvTableNo.setText(this.tableName + "\n" + this.groupInfo.getGroupString());
            this.tvTableNo.setTextSize(16);
        }

        updateGroupingStatus(GroupingStatus.Normal);
    }

    /**
     * Only Normal looks at currentState, flagFirstOrderCleanup and isMiddlepay; the other statuses
     * pick a background by shape alone.
     */
    public void updateGroupingStatus(GroupingStatus status) {

        switch (status) {
            case Normal: {

                // White is the default, which the in-use, warning, exceed and reserved states
                // keep; the other states switch to black.
                this.tvTableNo.setTextColor(getResources().getColor(R.color.white));

                if (this.shape.equals(Shape.Rectangle)) {


                    if (currentState == 0) {
                        // Not Use
                        tvTableNo.setBackground(getResources().getDrawable(R.drawable.rectangle_table));
                        tvTableNo.setTextColor(getResources().getColor(R.color.black));
                    } else if (currentState == 1) {
                        // In Use << FirstOrder Check
                        if (flagFirstOrderCleanup) {
                            tvTableNo.setBackground(getResources().getDrawable(R.drawable.rectangle_table_status_firstorder));
                        } else {
                            tvTableNo.setBackground(getResources().getDrawable(R.drawable.rectangle_table_status_use));
                        }
                    } else if (currentState == 2) {
                        tvTableNo.setBackground(getResources().getDrawable(R.drawable.rectangle_table_status_warning));
                    } else if (currentState == 4) {
                        tvTableNo.setBackground(getResources().getDrawable(R.drawable.rectangle_table_status_exceed));
                    } else if (currentState == 6) {
                        // Reserved
                        tvTableNo.setBackground(getResources().getDrawable(R.drawable.rectangle_table_status_reserve));
                    }

                    else if (currentState == 5) {
                        // Cleaning
                        tvTableNo.setBackground(getResources().getDrawable(R.drawable.rectangle_table_status_cleaning));
                        // For a rectangle, the flag swaps the cleaning background for the
                        // time-over one while the text stays black.
                        if (flagFirstOrderCleanup) {
                            tvTableNo.setTextColor(getResources().getColor(R.color.black));
                            tvTableNo.setBackground(getResources().getDrawable(R.drawable.rectangle_table_status_cleaning_timeover));
                        } else {
                            tvTableNo.setTextColor(getResources().getColor(R.color.black));
                        }
                    } else {
                        // Not Use
                        tvTableNo.setBackground(getResources().getDrawable(R.drawable.rectangle_table));
                        tvTableNo.setTextColor(getResources().getColor(R.color.black));
                    }


                } else if (this.shape.equals(Shape.Circle)) {


                    if (currentState == 0) {
                        // Not Use
                        tvTableNo.setBackground(getResources().getDrawable(R.drawable.circle_table));
                        tvTableNo.setTextColor(getResources().getColor(R.color.black));
                    } else if (currentState == 1) {
                        // In Use << FirstOrder Check
                        if (flagFirstOrderCleanup) {
                            tvTableNo.setBackground(getResources().getDrawable(R.drawable.circle_table_status_firstorder));
                        } else {
                            tvTableNo.setBackground(getResources().getDrawable(R.drawable.circle_table_status_use));
                        }
                    } else if (currentState == 2) {
                        tvTableNo.setBackground(getResources().getDrawable(R.drawable.circle_table_status_warning));
                    } else if (currentState == 4) {
                        tvTableNo.setBackground(getResources().getDrawable(R.drawable.circle_table_status_exceed));
                    } else if (currentState == 6) {
                        // Reserved
                        tvTableNo.setBackground(getResources().getDrawable(R.drawable.circle_table_status_reserve));
                    }

                    else if (currentState == 5) {
                        // Cleaning
                        tvTableNo.setBackground(getResources().getDrawable(R.drawable.circle_table_status_cleaning));
                        // For a circle, the flag keeps the cleaning background and turns the text
                        // red instead.
                        if (flagFirstOrderCleanup) {
                            tvTableNo.setTextColor(getResources().getColor(R.color.red));
                        } else {
                            tvTableNo.setTextColor(getResources().getColor(R.color.black));
                        }
                    } else {
                        // Not Use
                        tvTableNo.setBackground(getResources().getDrawable(R.drawable.circle_table));
                        tvTableNo.setTextColor(getResources().getColor(R.color.black));
                    }

                }

                // Applied last, so the middle-pay colour wins over any status text colour.
                if(isMiddlepay)
                    tvTableNo.setTextColor(getResources().getColor(R.color.status_middlepay));

                // Re-enables the view, undoing an earlier Master or NotSelectable state.
                setEnabled(true);
                break;
            }
            case Slave: {
                tvTableNo.setTextColor(getResources().getColor(R.color.status_notuse));

                switch (this.shape) {
                    case Rectangle: {
                        tvTableNo.setBackground(getResources().getDrawable(R.drawable.rectangle_table_status_slave));
                        break;
                    }
                    case Circle: {
                        tvTableNo.setBackground(getResources().getDrawable(R.drawable.circle_table_status_slave));
                        break;
                    }
                }
                // Slave tables stay enabled and can still be clicked.
                setEnabled(true);
                break;
            }
            case Master: {
                tvTableNo.setTextColor(getResources().getColor(R.color.disabled_text));

                switch (this.shape) {
                    case Rectangle: {
                        tvTableNo.setBackground(getResources().getDrawable(R.drawable.rectangle_table_status_master));
                        break;
                    }
                    case Circle: {
                        tvTableNo.setBackground(getResources().getDrawable(R.drawable.circle_table_status_master));
                        break;
                    }
                }
                // Master tables are disabled, unlike Slave tables.
                setEnabled(false);
                break;
            }
            case NotSelectable: {

                tvTableNo.setTextColor(getResources().getColor(R.color.disabled_text));

                switch (this.shape) {
                    case Rectangle: {
                        tvTableNo.setBackground(getResources().getDrawable(R.drawable.rectangle_table_disabled));
                        break;
                    }
                    case Circle: {
                        tvTableNo.setBackground(getResources().getDrawable(R.drawable.circle_table_disabled));
                        break;
                    }
                }
                // Disables the view so that it no longer takes clicks while it cannot be chosen.
                setEnabled(false);
                break;
            }
        }
    }

    public int getSeats() { return this.seats; }
    /**
     * Stores the count only; no layout is re-inflated, so seatViews and rect keep their old
     * values.
     */
    public void setSeats(int s) { this.seats = s; }
    public Shape getShape() { return this.shape; }
    public void setShape(Shape s) { this.shape = s; }
    public Direction getDirection() { return this.direction; }
    public void setDirection(Direction d) { this.direction = d; }
    public String getTableName() { return this.tableName; }
    /**
     * Sets the label directly, so a group suffix disappears until the next updateView.
     */
    public void setTableName(String newName) { this.tableName = newName; tvTableNo.setText(newName); }

    public Rect getRect() { return this.rect; }
    public void setRect(Rect r) { this.rect = r; }
    /**
     * Moves rect and keeps its size, so (0,0,80,100) moved to (10,20) becomes (10,20,90,120). Does
     * nothing when rect is null.
     */
    public void setPosition(int x, int y) { if (this.rect != null) { this.rect.offsetTo(x, y); } }

    public GroupInfo getGroupInfo() { return this.groupInfo; }
    /**
     * Does not refresh the label; call updateView to show the new group string.
     */
    public void setGroupInfo(GroupInfo groupInfo) { this.groupInfo = groupInfo; }

    @Override
    public FrameLayout.LayoutParams getLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        if (rect != null) {
            params.width = rect.width();
            params.height = rect.height();
            params.leftMargin = rect.left;
            params.topMargin = rect.top;
        }
        return params;
    }
}
