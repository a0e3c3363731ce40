/*
 * Feeds a RecyclerView from a list of name entries, inflating one namerow per item and filling its
 * Arabic, meaning and transliteration fields with labelled text.
 */
package com.melnero.qiblafinder.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnero.qiblafinder.R;
import com.melnero.qiblafinder.model.NameModel;

import java.util.List;

public class NameListAdapter extends RecyclerView.Adapter<NameListAdapter.ViewHolder> {
    /**
     * Held by reference, not copied, so changes to the caller's list show only after a notify
     * call.
     */
    private List<NameModel.DataBean> dataList;
    private Context mContext;
    private LayoutInflater inflater;

    public NameListAdapter(Context context, List<NameModel.DataBean> mDataList) {
        dataList = mDataList;
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.namerow, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each entry must have a non-null en part, since its meaning is read from it directly.
        holder.arabic.setText("Arabic : " + dataList.get(position).getName());
        holder.meaning.setText("Meaning : " + dataList.get(position).getEn().getMeaning());
        holder.english.setText("English : " + dataList.get(position).getTransliteration());
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        if (dataList == null)
            return 0;
        else
            return dataList.size();
    }


    /**
     * Caches the three text views once per inflated row, so binding does not search the layout
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView english, arabic, meaning;

        public ViewHolder(View itemView) {
            super(itemView);
            arabic = itemView.findViewById(R.id.arabic);
            meaning = itemView.findViewById(R.id.meaning);
            english = itemView.findViewById(R.id.english);
        }
    }
}
