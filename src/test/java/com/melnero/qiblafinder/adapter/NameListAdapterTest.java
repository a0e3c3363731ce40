/*
 * Binds one row built from a parsed JSON entry and checks the prefixed Arabic, meaning and English
 * labels. A null list gives zero items.
 */
package com.melnero.qiblafinder.adapter;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melnero.qiblafinder.Phone;
import com.melnero.qiblafinder.R;
import com.melnero.qiblafinder.model.NameModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The names list.
 */
@RunWith(RobolectricTestRunner.class)
public class NameListAdapterTest {

    @Test
    public void rowsShowArabicMeaningAndEnglishAndNullListShowsNone() {
        // Gson builds one DataBean from JSON. The meaning is nested under "en", as the adapter
        // reads it.
        List<NameModel.DataBean> names = new Gson().fromJson(
                "[{\"name\":\"الرحمن\",\"transliteration\":\"Ar-Rahmaan\",\"en\":{\"meaning\":\"The Beneficent\"}}]",
                new TypeToken<List<NameModel.DataBean>>() { }.getType());
        NameListAdapter adapter = new NameListAdapter(Phone.app(), names);
        // createViewHolder and bindViewHolder are RecyclerView.Adapter's public wrappers around
        // onCreateViewHolder and onBindViewHolder. The FrameLayout is only there as the parent for
        // inflation.
        NameListAdapter.ViewHolder row = adapter.createViewHolder(new FrameLayout(Phone.app()), 0);
        adapter.bindViewHolder(row, 0);

        assertEquals(1, adapter.getItemCount());
        assertEquals("Arabic : الرحمن", Phone.text(row.itemView, R.id.arabic));
        assertEquals("Meaning : The Beneficent", Phone.text(row.itemView, R.id.meaning));
        assertEquals("English : Ar-Rahmaan", Phone.text(row.itemView, R.id.english));
        // A null list is accepted and counts as empty instead of throwing.
        assertEquals(0, new NameListAdapter(Phone.app(), null).getItemCount());
    }
}
