/*
 * Shows prayer times in a RecyclerView, one row per SalatModel. Each row holds the prayer name,
 * its time converted to 12-hour form and an alarm icon that reflects whether the alarm is on.
 * Callers either update a single row in place with notifySalatLIstItemChanged or swap the whole
 * list with notifySalatListChanged.
 */
package com.melnero.qiblafinder.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnero.qiblafinder.R;
import com.melnero.qiblafinder.model.SalatModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SalatListAdapter extends RecyclerView.Adapter<SalatListAdapter.ViewHolder> {
    private ArrayList<SalatModel> dataList;
    private Context mContext;
    private LayoutInflater inflater;

    public SalatListAdapter(Context context, ArrayList<SalatModel> mDataList) {
        dataList = mDataList;
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_salat_fragment, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /*
     * Binding Data
     * */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SalatModel salatModel = dataList.get(position);
        String timeSalat = salatModel.getSalatTime();
        holder.salatName.setText(salatModel.getSalatName());
        holder.salatTime.setText(convert12(timeSalat));

        // Only the exact string "on" selects the highlighted icon. Any other value, including
        // "On", shows the plain clock, and the alarm value must not be null.
        if (salatModel.getSalatAlarm().equals("on")) {
            holder.alarmIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.alarm_clock_hover));
        } else {
            holder.alarmIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.alarm_clock));
        }

        // The animation is attached anew on every bind, including rebinds after a single-row
        // update.
        holder.alarmIcon.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.alarm_clock_animation));

    }

    /**
     * Copies name, time and alarm into the object already at that position rather than replacing
     * it, then redraws only that row. The position must be within the list.
     */
    public void notifySalatLIstItemChanged(SalatModel salatObject, int holderPosition) {
        dataList.get(holderPosition).setSalatName(salatObject.getSalatName());
        dataList.get(holderPosition).setSalatTime(salatObject.getSalatTime());
        dataList.get(holderPosition).setSalatAlarm(salatObject.getSalatAlarm());
        notifyItemChanged(holderPosition);
    }

    /*
     * onPrayer Time Update notify List Changed
     * */
    public void notifySalatListChanged(ArrayList<SalatModel> newSalatList) {
        // The current list is emptied before the reference switches to the new one, and then every
        // row is rebound.
        dataList.clear();
        dataList = newSalatList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (dataList == null)
            return 0;
        else
            return dataList.size();
    }

    // Converts a 24-hour "HH:mm" time to 12-hour "hh:mm am/pm"
    String convert12(String time) {
        // Both formats are built on each call and use the default locale. For example, "18:45"
        // parses and formats as "06:45 PM" in an English locale.
        final DateFormat F24HOUR = new SimpleDateFormat("HH:mm");
        final DateFormat F12HR = new SimpleDateFormat("hh:mm aa");
        try {
            return F12HR.format(F24HOUR.parse(time));
        } catch (ParseException e) {
            // For a string that does not match HH:mm, the stack trace is printed and the input is
            // shown unchanged.
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Holds the row's name, time and icon views, looked up once when the row is inflated.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView salatName, salatTime;
        ImageView alarmIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            salatName = itemView.findViewById(R.id.listItemSalatFragmentSalatName);
            salatTime = itemView.findViewById(R.id.listItemSalatFragmentSalatTime);
            alarmIcon = itemView.findViewById(R.id.listItemSalatFragmentIcon);
        }
    }
}
