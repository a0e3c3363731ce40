/*
 * Shows the five daily prayer times in a list and lets the user set or toggle an alarm for each
 * one, keeping times and alarm states in a local database through DBAdapter. When the view is
 * created, stored rows are read first. If the table is empty, times for the GPS position are
 * fetched from a web API through Volley. If there is no location either, placeholder "N/A" rows
 * and a location-settings prompt are shown. Tapping a row opens a time picker that sets an alarm
 * and stores the chosen time, and a long press turns the row's alarm on or off. A local
 * "city-name" broadcast supplies the city label, and salatList is the shared list that click
 * positions index into and that the adapter is given after reloads.
 */
package com.melnero.qiblafinder.fragment;

import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melnero.qiblafinder.R;
import com.melnero.qiblafinder.adapter.SalatListAdapter;
import com.melnero.qiblafinder.application.ApplicationInitializer;
import com.melnero.qiblafinder.database.DBAdapter;
import com.melnero.qiblafinder.location.GPSTracker;
import com.melnero.qiblafinder.model.SalatApiModel;
import com.melnero.qiblafinder.model.SalatModel;
import com.melnero.qiblafinder.network.IAsyncResponse;
import com.melnero.qiblafinder.network.VolleyApiCaller;
import com.melnero.qiblafinder.parser.JsonDownloader;
import com.melnero.qiblafinder.parser.JsonParser;
import com.melnero.qiblafinder.utils.Constant;
import com.melnero.qiblafinder.utils.SalatAlarmManager;
import com.melnero.qiblafinder.utils.SalatApiUrl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class SalatFragment extends Fragment {

    /**
     * Reloads usually assign a new list here rather than editing in place, and then pass it to the
     * adapter. The click handlers look up rows by adapter position in this list, so it must stay
     * in the same order as what the adapter shows.
     */
    private ArrayList<SalatModel> salatList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private SalatListAdapter adapter;
    public TextView cityTextView;
    private GPSTracker gps;
    private ProgressBar progressBar;
    private RelativeLayout parentLayout;
    private DBAdapter dbAdapter;
    /**
     * Only CityName.onPostExecute changes this field. onResume treats the value "N/A" as no city
     * known yet.
     */
    private String salatString = "N/A";
    private Button refreshButton;
    /**
     * The order matters: getSalatTime pairs index 0 to 4 with the Fajr, Dhuhr, Asr, Maghrib and
     * Isha timings. Rows inserted from these names are later read back by the names in the
     * salat_titles_list resource, so a lookup finds an existing row only when both sets hold the
     * same strings.
     */
    String[] salatArray = {"Fajar", "Zuhar", "Asar", "Maghrib", "Isha"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The steps below run in a fixed order. Views are looked up first, because
        // initializeValuesInViews and getSalatTime use them. dbAdapter and the list adapter must
        // exist before initializeValues, which opens the database and notifies the adapter.
        View rootView = inflater.inflate(R.layout.fragment_salat, container, false);
        getViewsReference(rootView);

        // The receiver is registered for as long as the view exists and is removed again in
        // onDestroyView.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("city-name"));

        dbAdapter = new DBAdapter(getActivity());

        initializeValuesInViews();
        initializeValues();

        setOnRecyclerViewItemClickListener();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // gps is already set at this point, because onCreateView calls initializeValues before the
        // fragment resumes.
        if (salatString.equals("N/A")) {
            gps.canGetLocation();
        }

        // A latitude of exactly 0 is read as "no fix yet", so the tracker is asked for a location
        // again.
        if(gps.getLatitude() == 0){
            gps.getLocation();
            Log.e("from", "salat resume");
        }

        ApplicationInitializer.getInstance().trackScreenView("Salat Alarm Screen");
    }

    private void getViewsReference(View view) {
        mRecyclerView = view.findViewById(R.id.salatFragmentList);
        cityTextView = view.findViewById(R.id.salatFragmentCityName);
        progressBar = view.findViewById(R.id.salatFragmentProgressBar);
        parentLayout = view.findViewById(R.id.salatFragmentParentLayout);
        refreshButton = view.findViewById(R.id.salatFragmentRefreshButton);


        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a location, the fetch runs in "update" mode. Existing rows are then
                // updated, and only prayers without a row are inserted.
                if(gps.canGetLocation()){
                    getSalatTime("update");
                } else {
                    gps.showSettingsAlert();
                }
            }
        });

    }

    /**
     * Loads the list from the database, or starts a network fetch when the table is empty. It
     * opens the database for its own work and closes it before returning. The asynchronous
     * callback of getSalatTime opens the database again on its own.
     */
    private void initializeValues() {
        if (gps == null) {
            gps = GPSTracker.getInstance(getActivity());
            gps.getLocation();
            Log.e("from", "salat");
        }
        dbAdapter.open();
        salatList = new ArrayList<>();

        Cursor dbCursor1 = dbAdapter.getAllSalats();

        // Any stored row counts as data. After that, each title is looked up on its own, and a
        // missing one is inserted as "N/A" with the alarm "off". The list therefore gets exactly
        // one entry per title.
        if (dbCursor1.getCount() > 0) {
            String[] salatNameList = getContext().getResources().getStringArray(R.array.salat_titles_list);
            for (int i = 0; i < salatNameList.length; i++) {
                SalatModel salat = new SalatModel();
                salat.setSalatName(salatNameList[i]);
                Cursor dbCursor = dbAdapter.getSalat(salatNameList[i]);
                if (dbCursor.moveToFirst()) {
                    salat.setSalatTime(dbCursor.getString(dbCursor.getColumnIndex("salat_time")));
                    salat.setSalatAlarm(dbCursor.getString(dbCursor.getColumnIndex("salat_alarm")));
                } else {
                    dbAdapter.insertSalat(salatNameList[i], "N/A", "off");
                    salat.setSalatTime("N/A");
                    salat.setSalatAlarm("off");
                }
                salatList.add(salat);
            }
            adapter.notifySalatListChanged(salatList);
        } else {
            // The list is filled later, in the request callback. That is why the adapter is not
            // notified in this branch.
            if (gps.canGetLocation()) {
                getSalatTime("insert");
            } else {
                // Without a location, five placeholder entries are shown. They are not written to
                // the database, so the next launch takes this empty-table path again.
                ArrayList<SalatModel> salatList = new ArrayList<>();
                Cursor dbCursor = dbAdapter.getAllSalats();
                if (dbCursor.getCount() <= 0) {
                    salatList = new ArrayList<>();
                    for (int i = 0; i < salatArray.length; i++) {
                        salatList.add(new SalatModel(salatArray[i], "N/A", "off"));
                    }
                    this.salatList.clear();
                    this.salatList = salatList;
                }
                gps.showSettingsAlert();
                adapter.notifySalatListChanged(salatList);
            }
        }
        dbAdapter.close();
    }

    /**
     * The adapter is created with the current salatList only the first time, while the layout
     * manager and animator are set on every call.
     */
    private void initializeValuesInViews() {
        cityTextView.setText("N/A");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        if (adapter == null) {
            adapter = new SalatListAdapter(getActivity(), salatList);
            mRecyclerView.setAdapter(adapter);
        }
    }

    private void setOnRecyclerViewItemClickListener() {
        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRecyclerView,
                new ClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        // The position comes from getChildAdapterPosition and is used directly as
                        // an index into salatList.
                        final String salatName = salatList.get(position).getSalatName();
                        showTimePicker(salatName, position, salatList.get(position).getSalatTime());
                    }

                    @Override
                    public void onLongClick(View view, int position) {
                        // A long press flips the alarm. The database and the list change only when
                        // SalatAlarmManager reports success. A time of "N/A" or one that cannot be
                        // parsed gives a null calendar, so nothing is set, but the row is still
                        // redrawn.
                        SalatModel salatOnTouch = salatList.get(position);
                        dbAdapter.open();
                        if (salatOnTouch.getSalatAlarm().equals("on")) {
                            if (SalatAlarmManager.cancelAlarm(getActivity(), salatOnTouch.getSalatName())) {
                                dbAdapter.updateSalatAlarm(salatList.get(position).getSalatName(), "off");
                                salatList.get(position).setSalatAlarm("off");
                                salatOnTouch.setSalatAlarm("off");
                            }
                        } else {
                            Calendar salatTime = getCalenderFromString(salatOnTouch.getSalatTime());
                            if (salatTime != null) {
                                if (SalatAlarmManager.setAlarm(salatTime, salatOnTouch.getSalatName(), getActivity())) {
                                    dbAdapter.updateSalatAlarm(salatList.get(position).getSalatName(), "on");
                                    salatList.get(position).setSalatAlarm("on");
                                    salatOnTouch.setSalatAlarm("on");
                                }
                            }
                        }
                        dbAdapter.close();
                        adapter.notifySalatLIstItemChanged(salatOnTouch, position);
                    }
                }));
    }

    private void showTimePicker(final String salatName, final int position, String salatTime) {

        // With no known time, the picker opens at the current hour and minute instead of a stored
        // value.
        if (salatTime.contains("N/A")) {
            Calendar currentTime = Calendar.getInstance();
            int hour = currentTime.get(Calendar.HOUR_OF_DAY);
            int minute = currentTime.get(Calendar.MINUTE);
            new TimePickerDialog(getActivity(), TimePickerDialog.THEME_HOLO_LIGHT,
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            // The chosen time is applied to today, with seconds and milliseconds
                            // set to zero. A time that is not later than now moves to tomorrow:
                            // picking 06:00 at 07:30 gives 06:00 the next day. Picking the current
                            // minute also moves a day, because the comparison uses <= 0.
                            Calendar calSet = Calendar.getInstance();
                            Calendar currentTime = (Calendar) calSet.clone();
                            calSet.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            calSet.set(Calendar.MINUTE, minute);
                            calSet.set(Calendar.SECOND, 00);
                            calSet.set(Calendar.MILLISECOND, 00);

                            if (calSet.compareTo(currentTime) <= 0) {
                                calSet.add(Calendar.DATE, 1);
                            }
                            // The row is stored as "on" only after the alarm was actually
                            // scheduled.
                            if (SalatAlarmManager.setAlarm(calSet, salatName, getActivity())) {
                                updateDatabase(salatName, calSet, position);
                            }
                        }
                    }, hour, minute, false).show();
        } else {
            // salatTime ends up holding the hour of day, salatMinute the minute part
            String salatMinute = "";
            // For example, "5:30 pm" gives hour 5 % 12 + 12 = 17 and minute "30". "12:15 am" gives
            // 0, and "12:15 pm" gives 12. The split on the space drops the suffix before the hour
            // and minute are split on the colon.
            if(salatTime.contains("am") || salatTime.contains("pm")){
                int pm = salatTime.contains("pm") ? 12 : 0;
                salatMinute = salatTime.split(" ")[0];
                salatTime = String.valueOf(Integer.parseInt(salatMinute.split(":")[0]) % 12 + pm);
                salatMinute = salatMinute.split(":")[1];
            } else {
                // A 24-hour string such as "05:12" gives hour "05" and minute "12".
                // Integer.parseInt later turns "05" into 5.
                salatMinute = salatTime.split(":")[1];
                salatTime = salatTime.split(":")[0];
            }

            // The picker is created in 12-hour display mode and is given the hour of day.
            int salatMinutes = Integer.parseInt(salatMinute);

            new TimePickerDialog(getActivity(), TimePickerDialog.THEME_HOLO_LIGHT,
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            Calendar calSet = Calendar.getInstance();
                            Calendar currentTime = (Calendar) calSet.clone();
                            calSet.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            calSet.set(Calendar.MINUTE, minute);
                            calSet.set(Calendar.SECOND, 00);
                            calSet.set(Calendar.MILLISECOND, 00);

                            if (calSet.compareTo(currentTime) <= 0) {
                                calSet.add(Calendar.DATE, 1);
                            }
                            if (SalatAlarmManager.setAlarm(calSet, salatName, getActivity())) {
                                updateDatabase(salatName, calSet, position);
                            }
                        }
                    }, Integer.parseInt(salatTime), salatMinutes, false).show();
        }
    }

    /**
     * Stores the picked time as zero-padded "HH:mm", the form getCalenderFromString parses, so a
     * later long press can rebuild the alarm from it. Each of the four branches pads the hour and
     * the minute independently. For example, 7:05 becomes "07:05" and 17:30 stays "17:30".
     */
    private void updateDatabase(String salatName, Calendar calSet, int position) {
        String updateSalatTime;
        String minutes = String.valueOf(calSet.get(Calendar.MINUTE));

        //check hour
        String hour = String.valueOf(calSet.get(Calendar.HOUR_OF_DAY));
        if (hour.length() == 1) {

            if (minutes.length() == 1) {
                updateSalatTime = "0" + calSet.get(Calendar.HOUR_OF_DAY) + ":" + "0" + calSet.get(Calendar.MINUTE);
            } else {
                updateSalatTime = "0" + calSet.get(Calendar.HOUR_OF_DAY) + ":" + calSet.get(Calendar.MINUTE);
            }

        } else {
            if (minutes.length() == 1) {
                updateSalatTime = calSet.get(Calendar.HOUR_OF_DAY) + ":" + "0" + calSet.get(Calendar.MINUTE);

            } else {
                updateSalatTime = calSet.get(Calendar.HOUR_OF_DAY) + ":" + calSet.get(Calendar.MINUTE);

            }
        }
        dbAdapter.open();
        Cursor dbCursor = dbAdapter.getSalat(salatName);
        // A prayer with no row gets one inserted with the alarm already on. For an existing row,
        // the alarm flag is set to on only when the time update reports success.
        if (!dbCursor.moveToFirst()) {
            dbAdapter.insertSalat(salatName, updateSalatTime, "on");
        } else {
            if (dbAdapter.updateSalatAlarmTime(salatName, updateSalatTime)) {
                dbAdapter.updateSalatAlarm(salatName, "on");
            }
        }
        dbAdapter.close();
        // The adapter receives a new model carrying the new time, and the shared list entry has
        // its alarm flag set to on.
        adapter.notifySalatLIstItemChanged(new SalatModel(salatName, updateSalatTime, "on"), position);
        salatList.get(position).setSalatAlarm("on");
    }

    /**
     * On "N/A" or a parse failure it returns null, otherwise the next future occurrence of the
     * given hour and minute. For example, "05:12" read at 14:00 gives 05:12 tomorrow.
     */
    private Calendar getCalenderFromString(String date) {
        Calendar setCal = null;
        if (date.equals("N/A")) {
            // no time known
        } else {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                Calendar currentCal = Calendar.getInstance();
                Calendar newCal = Calendar.getInstance();
                Calendar dateCal = Calendar.getInstance();
                // parse yields a date on the epoch day, so only its hour and minute are copied
                // onto today's calendar.
                dateCal.setTime(sdf.parse(date));
                newCal.set(Calendar.HOUR_OF_DAY, dateCal.get(Calendar.HOUR_OF_DAY));
                newCal.set(Calendar.MINUTE, dateCal.get(Calendar.MINUTE));
                newCal.set(Calendar.SECOND, 00);
                newCal.set(Calendar.MILLISECOND, 00);

                if (newCal.compareTo(currentCal) <= 0) {
                    newCal.add(Calendar.DATE, 1);
                }

                setCal = newCal;

            } catch (ParseException e) {
                e.printStackTrace();
                Log.e("", "getCalenderFromString: ", e);
            }
        }

        return setCal;
    }

    /**
     * Shows the "name" extra as the city. Only the first broadcast that finds the salat table
     * empty re-runs initializeValues, which then fetches times if a location is available. If the
     * extra is missing, the concatenation shows the text "null".
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String name = intent.getStringExtra("name");
            dbAdapter.open();
            if (dbAdapter.getAllSalats().getCount() <= 0 && firsttime) {
                firsttime = false;
                SalatFragment.this.initializeValues();
                Log.e("first", "run : "+name);
            }
            dbAdapter.close();
            if(cityTextView != null)
            cityTextView.setText(""+name);
        }
    };
    /**
     * This flag is static, so it is shared by every SalatFragment instance for the life of the
     * process. Once it is false, no later instance re-runs the load from the receiver.
     */
    static boolean firsttime = true;

    /**
     * valueFrom is "insert" for an empty table and "update" from the refresh button. The URL
     * appends the latitude directly after Constant.Get_Salat_Time, so that constant has to end
     * just before the latitude value.
     */
    private void getSalatTime(final String valueFrom) {
        progressBar.setVisibility(View.VISIBLE);
        parentLayout.setVisibility(View.GONE);

        String url = Constant.Get_Salat_Time;
        url = url.concat(String.valueOf(gps.getLatitude())).concat("&longitude=").concat(String.valueOf(gps.getLongitude()));

        VolleyApiCaller volley = new VolleyApiCaller(getActivity());
        volley.getRequest(url, new IAsyncResponse() {
            @Override
            public void onCallComplete(String response, boolean error) {

                    // The progress bar is hidden and the content shown again before the result is
                    // checked, so both success and error restore the screen.
                    progressBar.setVisibility(View.GONE);
                    parentLayout.setVisibility(View.VISIBLE);
                    ArrayList<SalatModel> salatModels = new ArrayList<>();

                // On error with an empty table, five "N/A" placeholder entries are shown, held in
                // memory only. If rows already exist, the error text is shown as a toast and the
                // current list stays.
                if(error){
                    Log.e("error", response);
                    dbAdapter.open();
                    if (dbAdapter.getAllSalats().getCount() <= 0) {
                        ArrayList<SalatModel> salatList = new ArrayList<>();
                        for (int i = 0; i < salatArray.length; i++) {
                            salatList.add(new SalatModel(salatArray[i], "N/A", "off"));
                        }
                        SalatFragment.this.salatList.clear();
                        SalatFragment.this.salatList = salatList;
                        adapter.notifySalatListChanged(salatList);
                    } else{
                        Toast.makeText(getActivity(), response, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    SalatApiModel salatApiModel = new Gson().fromJson(response, SalatApiModel.class);

                    // The models are built from the timings before the status is checked. The i-th
                    // name of salatArray is paired with the timing in the fixed order of the if
                    // chain.
                    for(int i=0;i<salatArray.length;i++){
                        SalatModel salatModel = new SalatModel();
                        salatModel.setSalatName(salatArray[i]);

                        if(i == 0){
                            salatModel.setSalatTime(salatApiModel.getData().getTimings().getFajr());
                        } else if(i == 1){
                            salatModel.setSalatTime(salatApiModel.getData().getTimings().getDhuhr());
                        } else if(i == 2){
                            salatModel.setSalatTime(salatApiModel.getData().getTimings().getAsr());
                        } else if(i == 3){
                            salatModel.setSalatTime(salatApiModel.getData().getTimings().getMaghrib());
                        } else if(i == 4){
                            salatModel.setSalatTime(salatApiModel.getData().getTimings().getIsha());
                        }
                        salatModel.setSalatAlarm("off");
                        salatModels.add(salatModel);
                    }

                    // Rows are written and the list replaced only when the status is "OK",
                    // compared case-insensitively. Any other status leaves the database and the
                    // list untouched and only logs the response.
                    if(salatApiModel.getStatus().equalsIgnoreCase("OK")){
                        dbAdapter.open();
                        for (int i = 0; i < salatModels.size(); i++) {

                            SalatModel salat = salatModels.get(i);
                            // In update mode an alarm that is on gets cancelled and marked off
                            // before the new time is stored, since it was set for the old time.
                            // When the cancel fails, the row and the list keep the old time and
                            // alarm. A prayer without a row gets one.
                            if (valueFrom.equals("update")) {
                                Cursor salatCursor = dbAdapter.getSalatAlarm(salat.getSalatName());
                                if (salatCursor.getCount() == 0) {
                                    dbAdapter.insertSalat(salat.getSalatName(), salat.getSalatTime(), "off");
                                } else if (salatCursor.getString(salatCursor.getColumnIndex("salat_alarm")).equals("on")) {
                                    Calendar salaTime = getCalenderFromString(salat.getSalatTime());
                                    if (salaTime != null) {
                                        if (SalatAlarmManager.cancelAlarm(getActivity(), salat.getSalatName())) {
                                            dbAdapter.updateSalatAlarm(salatModels.get(i).getSalatName(), "off");
                                            dbAdapter.updateSalatAlarmTime(salat.getSalatName(), salat.getSalatTime());
                                            salatModels.get(i).setSalatAlarm("off");
                                            salat.setSalatAlarm("off");
                                        } else {
                                            salat.setSalatTime(salatCursor.getString(salatCursor.getColumnIndex("salat_time")));
                                            salat.setSalatAlarm("on");
                                        }
                                    }
                                } else {
                                    dbAdapter.updateSalatAlarmTime(salat.getSalatName(), salat.getSalatTime());
                                }
                            } else {
                                // Insert mode writes every prayer with the alarm off and does not
                                // check for existing rows. It is used when initializeValues found
                                // the table empty.
                                dbAdapter.insertSalat(salat.getSalatName(), salat.getSalatTime(), "off");
                                salatModels.get(i).setSalatAlarm("off");
                            }
                        }

                        salatList.clear();
                        salatList = salatModels;
                        adapter.notifySalatListChanged(salatModels);
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                    Log.e("data", response+"");
                }

                dbAdapter.close();
                }
        });
    }

    /**
     * These are the callbacks RecyclerTouchListener fires, each with the touched row view and its
     * adapter position.
     */
    private interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Detects taps and long presses on rows without consuming any touch events. Because
     * onInterceptTouchEvent returns false, the RecyclerView keeps scrolling and its children still
     * receive their touches.
     */
    private static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                // Returning true makes gestureDetector.onTouchEvent report true for the up event
                // of a single tap. onInterceptTouchEvent uses exactly that to recognise a click.
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press is reported through the detector's own callback, and the row is
                    // found from the coordinates of the press.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                    super.onLongPress(e);
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Every event is passed to the detector, but onClick fires only for the event the
            // detector reports as a completed single tap.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
            }

            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * Looks up the city for the current GPS position through the Google geocoding endpoint. The
     * download runs in doInBackground, away from the main thread. The result goes into the
     * salatString field, and both this fragment's label and QiblaDirectionFragment's label show
     * "loading..." while the lookup runs.
     */
    private class CityName extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            cityTextView.setText("loading...");
            QiblaDirectionFragment.getInstance().cityTextView.setText("loading...");
        }

        @Override
        protected String doInBackground(Void... params) {

            // This local variable shadows the field. The field changes only in onPostExecute, on
            // the main thread.
            String salatString = "N/A";

            if (gps.canGetLocation()) {
                String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng="
                        + gps.getLatitude() + "," + gps.getLongitude();

                //in case no json fetched cityName remains N/A
                String getJson = JsonDownloader.getJSONFromUrl(url);
                if (!getJson.equals("") && !getJson.equals(null) && !getJson.equals(" ")) {
                    salatString = JsonParser.getCityNameFromJson(getJson);
                }
            }

            return salatString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            salatString = result;
        }
    }

    /**
     * Fetches prayer times through JsonDownloader, using the URL built by SalatApiUrl from the
     * tracker. The database writes happen in the background, and onPostExecute replaces the list
     * or handles failure. params[0] carries the same "insert" or "update" mode as getSalatTime.
     */
    private class SalatTime extends AsyncTask<String, Void, ArrayList<SalatModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            parentLayout.setVisibility(View.GONE);
        }

        @Override
        protected ArrayList<SalatModel> doInBackground(String... params) {

            String valueFrom = params[0];
            // The value stays null when the download is empty. onPostExecute treats null as a
            // failed fetch.
            ArrayList<SalatModel> salatModelsList = null;

            String url = SalatApiUrl.getSalatApiUrl(gps);

            String getJson = JsonDownloader.getJSONFromUrl(url);
            if (!getJson.equals("") && !getJson.equals(null) && !getJson.equals(" ")) {
                salatModelsList = JsonParser.salatListFromJson(getJson);
                dbAdapter.open();
                for (int i = 0; i < salatModelsList.size(); i++) {

                    SalatModel salat = salatModelsList.get(i);
                    // In update mode an alarm that is on is set again for the new time. Its stored
                    // time changes only if setting the alarm succeeds. A prayer without a row gets
                    // one.
                    if (valueFrom.equals("update")) {
                        Cursor salatCursor = dbAdapter.getSalatAlarm(salat.getSalatName());
                        if (salatCursor.getCount() == 0) {
                            dbAdapter.insertSalat(salat.getSalatName(), salat.getSalatTime(), "off");
                        } else if (salatCursor.getString(salatCursor.getColumnIndex("salat_alarm")).equals("on")) {
                            Calendar salaTime = getCalenderFromString(salat.getSalatTime());
                            if (salaTime != null) {
                                if (SalatAlarmManager.setAlarm(salaTime, salat.getSalatName(), getActivity())) {
                                    dbAdapter.updateSalatAlarmTime(salat.getSalatName(), salat.getSalatTime());
                                    // The flag is copied from the stored row, and this branch only
                                    // runs when that row reads "on".
                                    salatModelsList.get(i).setSalatAlarm(salatCursor.getString(salatCursor.getColumnIndex("salat_alarm")));
                                }
                            }
                        } else {
                            dbAdapter.updateSalatAlarmTime(salat.getSalatName(), salat.getSalatTime());
                        }
                    } else {
                        dbAdapter.insertSalat(salat.getSalatName(), salat.getSalatTime(), "off");
                        salatModelsList.get(i).setSalatAlarm("off");
                    }
                }
                dbAdapter.close();

            }

            return salatModelsList;
        }

        @Override
        protected void onPostExecute(ArrayList<SalatModel> salatList) {
            super.onPostExecute(salatList);

            // On failure a toast is shown. Placeholder rows are shown only if the table is still
            // empty, and they are named from salat_titles_list here rather than from salatArray.
            if (salatList == null) {
                Toast.makeText(getActivity(), "Defaults times are not available", Toast.LENGTH_SHORT).show();
                dbAdapter.open();
                if (dbAdapter.getAllSalats().getCount() <= 0) {
                    ArrayList<SalatModel> salatList1 = new ArrayList<>();
                    String[] salatNames = getActivity().getResources().getStringArray(R.array.salat_titles_list);
                    for (int i = 0; i < salatNames.length; i++) {
                        salatList1.add(new SalatModel(salatNames[i], "N/A", "off"));
                    }
                    SalatFragment.this.salatList.clear();
                    SalatFragment.this.salatList = salatList1;
                    adapter.notifySalatListChanged(salatList1);
                }
            } else {
                SalatFragment.this.salatList.clear();
                SalatFragment.this.salatList = salatList;
                adapter.notifySalatListChanged(salatList);
            }
            // The progress bar and content visibility are restored on both the failure and the
            // success path.
            progressBar.setVisibility(View.GONE);
            parentLayout.setVisibility(View.VISIBLE);
        }
    }
}
