/*
 * Shows floor numbers in a RecyclerView as labels such as "3F", marks the label equal to the
 * current floor as selected, and passes label clicks to an optional listener with the position and
 * the floor number.
 */
package com.belsara.joinpos.pos.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsara.joinpos.R;

import java.util.List;
import java.util.Locale;

public class FloorListAdapter extends RecyclerView.Adapter<FloorListAdapter.FloorListViewHolder> {
    private List<Integer> dataList;
    /**
     * Compared with equals during binding, so it must not be null.
     */
    private Integer currentFloor;
    private OnFloorListItemClickListener listener;

    public FloorListAdapter(List<Integer> dataList, Integer currentFloor) {
        this.dataList = dataList;
        this.currentFloor = currentFloor;
    }

    public void setListener(OnFloorListItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public FloorListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.floor_list_item, parent, false);

        return new FloorListAdapter.FloorListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FloorListViewHolder holder, int position) {
        Integer shortItem = dataList.get(position);
        holder.floorText.setText(String.format(Locale.getDefault(), "%dF", shortItem));
        // The selected state is reset on every bind, so a recycled holder does not keep a previous
        // floor's selection.
        holder.floorText.setSelected(currentFloor.equals(shortItem));
        // 在這裡做ItemView的點擊事件
        holder.floorText.setOnClickListener(view -> {
            if (listener != null) {
                // The position is the one captured at bind time, while listener is read at click
                // time, so a setListener call made after binding still takes effect.
                listener.onFloorItemClick(position, shortItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public static class FloorListViewHolder extends RecyclerView.ViewHolder {
        TextView floorText;

        FloorListViewHolder(View v) {
            super(v);
            floorText = v.findViewById(R.id.floor_text_view);
        }
    }

    public interface OnFloorListItemClickListener {
        void onFloorItemClick(Integer position, Integer data);
    }
}
