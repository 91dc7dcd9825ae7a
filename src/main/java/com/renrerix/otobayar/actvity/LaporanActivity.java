/*
 * Shows a report for a date range and a search text: four totals (transaction count, balance
 * usage, selling, profit) and a paged list of entries, all fetched through Retrofit. onLaporan
 * loads page 1. onLaporanPage loads each later page when the scroll listener asks for it. Both
 * share currentPage, totalPage, isLastPage and isLoading with the listener. Every path that
 * changes the query (start and end pickers, pull-to-refresh, the search key, the menu presets)
 * sets currentPage to 1, clears isLastPage, empties the adapter and only then calls onLaporan. The
 * range lives in mStart and mEnd. The pickers' bounds come from SharedPref keys start_date and
 * end_date, and the search text from the key laporan.
 */
package com.renrerix.otobayar.actvity;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrerix.otobayar.R;
import com.renrerix.otobayar.adapter.LaporanAdapter;
import com.renrerix.otobayar.adapter.PaginationListener;
import com.renrerix.otobayar.api.ApiClient;
import com.renrerix.otobayar.api.ApiInterface;
import com.renrerix.otobayar.model.LaporanModel;
import com.renrerix.otobayar.utils.SharedPref;
import com.renrerix.otobayar.utils.Utils;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;

import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LaporanActivity extends AppCompatActivity {

    /**
     * The range sent to the server. Preset and initial values are yyyy-MM-dd strings; values built
     * by the pickers are not zero-padded.
     */
    public String mStart,mEnd;
    /**
     * Date parts for the pickers, with zero-based months. The *end fields are set only in onCreate
     * and cap the end picker.
     */
    public int mYear, mMonth, mDay, mDaymin, mMonthmin, mYearmin, mDaymax, mMonthmax, mYearmax, mDayend, mMonthend, mYearend;

    /**
     * The 1-based page last asked for. Scrolling increments it, a failed page request rolls it
     * back, and every query change sets it to 1.
     */
    public int currentPage = 1;

    //index total pages from server
    public int totalPage;

    /**
     * Once true, the scroll listener stops asking for pages. It is set when currentPage reaches
     * totalPage.
     */
    public boolean isLastPage = false;
    /**
     * True from loadMoreItems until that page's delayed block runs or its failure rolls
     * currentPage back, so the same scroll can't start a second request.
     */
    public boolean isLoading = false;

    public LaporanAdapter adapter;

    /**
     * These views are injected by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.mutasi)
    public RecyclerView mutasi;

    @BindView(R.id.showError)
    public LinearLayout showError;

    @BindView(R.id.saldo)
    public TextView pemakaianSaldo;

    @BindView(R.id.totalPenjualan)
    public TextView totalPenjualan;

    @BindView(R.id.totalKeuntungan)
    public TextView totalKeuntungan;

    @BindView(R.id.totalTransaksi)
    public TextView totalTransaksi;

    @BindView(R.id.refresh)
    public SwipeRefreshLayout refresh;

    @BindView(R.id.search)
    public EditText search;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.clearSearch)
    public ImageView clearSearch;

    @BindView(R.id.start)
    public LinearLayout start;

    @BindView(R.id.end)
    public LinearLayout end;

    @BindView(R.id.titleStart)
    public TextView titleStart;

    @BindView(R.id.titleEnd)
    public TextView titleEnd;

    /**
     * Loads page 1 of the report. The page argument is fixed at "1" whatever currentPage holds. A
     * loading row is shown at once and taken down by the delayed block or by the error paths.
     */
    private void onLaporan(String token, String startDate, String endDate, final String laporan) {
        adapter.addLoading();

        Map<String, String> query = new HashMap<>();
        query.put("Authorization", "Bearer " + token);
        // The token goes as a Bearer Authorization header, passed through a map rather than a
        // fixed annotation.
        Call<LaporanModel> server = ApiClient.getClient().create(ApiInterface.class).getLaporan(query, startDate, endDate, laporan,"1");
        server.enqueue(new Callback<LaporanModel>() {
            @Override
            public void onResponse(Call<LaporanModel> call, Response<LaporanModel> response) {
                try {
                    if (response.isSuccessful()) {
                        showError.setVisibility(View.GONE);
                        if (refresh.isRefreshing()) {
                            refresh.setRefreshing(false);
                        }
                        Log.d("log", response.body().toString());
                        // Totals are written as soon as the response arrives, before the 1.5 s
                        // delay, and turned into text by appending "".
                        totalTransaksi.setText(response.body().getDetailLaporan().getTotal_transaction()+"");
                        pemakaianSaldo.setText(response.body().getDetailLaporan().getBalance_usage()+"");
                        totalPenjualan.setText(response.body().getDetailLaporan().getSelling()+"");
                        totalKeuntungan.setText(response.body().getDetailLaporan().getProfit()+"");

                        final List<LaporanModel.Datum> items = response.body().getData();
                        totalPage = response.body().getLastPage();
                        // The list update is held back 1500 ms. The Handler binds to the thread
                        // running this callback, which Retrofit on Android makes the main thread.
                        new Handler().postDelayed(() -> {
                            //remove loading item
                            adapter.removeLoading();
                            // A second removal runs only if scrolling has moved currentPage past 1
                            // by the time this delayed block runs.
                            if(currentPage!=1){
                                adapter.removeLoading();
                            }
                            if (items != null) {
                                adapter.addItems(items);
                            } else {
                                adapter.removeLoading();
                            }

                            // With totalPage 3, pages 1 and 2 append a loading row for the scroll
                            // listener to follow. Page 3 sets isLastPage instead.
                            if (currentPage < totalPage) {
                                adapter.addLoading();
                            } else {
                                isLastPage = true;
                            }
                            isLoading = false;
                        }, 1500);
                    } else {
                        showError.setVisibility(View.VISIBLE);
                        // Reading the error body can throw IOException, which is only logged. Text
                        // that is not JSON jumps to the JSONException handler, which skips the
                        // zeroed totals below.
                        String error = response.errorBody().string();
                        JSONObject jObjError = new JSONObject(error);
                        // The count is reset to "0" and the money totals to "Rp 0".
                        totalTransaksi.setText("0");
                        pemakaianSaldo.setText("Rp 0");
                        totalPenjualan.setText("Rp 0");
                        totalKeuntungan.setText("Rp 0");
                        if (refresh.isRefreshing()) {
                            refresh.setRefreshing(false);
                        }
                        adapter.removeLoading();
                    }

                } catch (IOException e) {
                    e.printStackTrace();

                    Log.d("error",e.getMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("error",e.getMessage());
                    if (refresh.isRefreshing()) {
                        refresh.setRefreshing(false);
                    }
                    adapter.removeLoading();
                }
            }

            @Override
            public void onFailure(Call<LaporanModel> call, Throwable t) {
                if (refresh.isRefreshing()) {
                    refresh.setRefreshing(false);
                }
                Toast.makeText(LaporanActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads one later page. page is currentPage as text at call time. No loading row is added
     * here, because the previous page appended one when currentPage was still below totalPage.
     */
    private void onLaporanPage(String token, String startDate, String endDate, final String laporan,String page) {
        Map<String, String> query = new HashMap<>();
        query.put("Authorization", "Bearer " + token);
        Call<LaporanModel> server = ApiClient.getClient().create(ApiInterface.class).getLaporan(query, startDate, endDate, laporan,page);
        server.enqueue(new Callback<LaporanModel>() {
            @Override
            public void onResponse(Call<LaporanModel> call, Response<LaporanModel> response) {
                try {
                    if (response.isSuccessful()) {
                        showError.setVisibility(View.GONE);
                        if (refresh.isRefreshing()) {
                            refresh.setRefreshing(false);
                        }
                        // Totals are rewritten from each page's response, so they reflect the
                        // latest reply.
                        totalTransaksi.setText(response.body().getDetailLaporan().getTotal_transaction()+"");
                        pemakaianSaldo.setText(response.body().getDetailLaporan().getBalance_usage()+"");
                        totalPenjualan.setText(response.body().getDetailLaporan().getSelling()+"");
                        totalKeuntungan.setText(response.body().getDetailLaporan().getProfit()+"");

                        final List<LaporanModel.Datum> items = response.body().getData();
                        totalPage = response.body().getLastPage();
                        new Handler().postDelayed(() -> {
                            // A list reset since this page was asked for drops it.
                            if (currentPage != Integer.parseInt(page)) return;
                            //remove loading item
                            if(currentPage!=1){
                                // Takes down the footer row that the previous page appended.
                                adapter.removeLoading();
                            }
                            if (items != null) {
                                adapter.addItems(items);
                            } else {
                                adapter.removeLoading();
                            }
                            if (currentPage < totalPage) {
                                adapter.addLoading();
                            } else {
                                // isLastPage also stops the scroll listener after an empty page,
                                // since items being null does not change this check.
                                isLastPage = true;
                            }
                            isLoading = false;
                        }, 1500);

                    } else {
                        // Unlike onLaporan, this error path leaves showError as it is.
                        String error = response.errorBody().string();
                        JSONObject jObjError = new JSONObject(error);
                        totalTransaksi.setText("0");
                        pemakaianSaldo.setText("Rp 0");
                        totalPenjualan.setText("Rp 0");
                        totalKeuntungan.setText("Rp 0");
                        if (refresh.isRefreshing()) {
                            refresh.setRefreshing(false);
                        }

                        // Only an error body whose code is 400 removes the loading row. Other
                        // codes leave it, and the next scroll asks for the page again.
                        if (jObjError.getInt("code")==400){
                            adapter.removeLoading();
                        } else if (currentPage == Integer.parseInt(page)) {
                            isLoading = false;
                            currentPage -= 1;
                        }

                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (refresh.isRefreshing()) {
                        refresh.setRefreshing(false);
                    }
                    adapter.removeLoading();
                }
            }

            @Override
            public void onFailure(Call<LaporanModel> call, Throwable t) {
                if (refresh.isRefreshing()) {
                    refresh.setRefreshing(false);
                }
                // If page "3" fails while currentPage is 3, currentPage drops to 2, so the next
                // loadMoreItems asks for page 3 again.
                if (currentPage == Integer.parseInt(page)) {
                    isLoading = false;
                    currentPage -= 1;
                }
                Toast.makeText(LaporanActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laporan);
        ButterKnife.bind(this);

        // The toolbar shows a back arrow, tinted white with SRC_ATOP so only the icon's pixels
        // change colour.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        mutasi.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mutasi.setLayoutManager(layoutManager);

        // The adapter starts empty. Every load adds rows to it, and resets call clear first.
        adapter = new LaporanAdapter(this, new ArrayList<>());
        mutasi.setAdapter(adapter);


        // end_date is reset to today, in yyyy-MM-dd, each time the screen is created. The end
        // picker's bounds read it from there.
        Date currentTime = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String now = sdf.format(currentTime);
        SharedPref.saveString("end_date", now);

       // A fresh instance has null mStart and mEnd, so both blocks run on creation. Any missing
       // key or malformed string is printed and ends the block, leaving the pickers enabled.
       try {
           if (mStart==null) {
               mStart = SharedPref.getString("created_at");
               // created_at is split on "-" as year, month, day. Month 03 becomes index 2 for
               // getMonth and the pickers, and the title reads day, month name, year.
               titleStart.setText(mStart.split("-")[2] + " " + Utils.getMonth(Integer.valueOf(mStart.split("-")[1]) - 1) + " " + mStart.split("-")[0]);
               mDay = Integer.valueOf(mStart.split("-")[2]);
               mMonth = Integer.valueOf(mStart.split("-")[1]) - 1;
               mYear = Integer.valueOf(mStart.split("-")[0]);
               // start_date holds created_at, not the picked start, and is the lower bound for
               // both pickers.
               SharedPref.saveString("start_date",mStart);
           }
           if (mEnd==null) {
               mEnd = SharedPref.getString("end_date");
               // The end title is built from today's string, which is also what end_date holds.
               titleEnd.setText(now.split("-")[2] + " " + Utils.getMonth(Integer.valueOf(now.split("-")[1]) - 1) + " " + now.split("-")[0]);
               mDayend = Integer.valueOf(mEnd.split("-")[2]);
               mMonthend= Integer.valueOf(mEnd.split("-")[1]) - 1;
               mYearend = Integer.valueOf(mEnd.split("-")[0]);
               SharedPref.saveString("start_date",mStart);
           }

           // The check is string equality, so created_at must use the same zero-padded yyyy-MM-dd
           // format as today's string to match. When it matches, the only possible range is one
           // day and both pickers are disabled.
           if (mStart.equals(mEnd)) {
               start.setEnabled(false);
               end.setEnabled(false);
           } else {
               start.setEnabled(true);
               end.setEnabled(true);
           }
       }catch (Exception e){
           e.printStackTrace();
       }

        // The start picker opens on the current start, is given today's date, and takes its
        // lower values from start_date.
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current date, read at each click, caps the start picker.
                Calendar now = Calendar.getInstance();
                int y = now.get(Calendar.YEAR);
                int m = now.get(Calendar.MONTH);
                int d = now.get(Calendar.DAY_OF_MONTH);

                // Falls back to created_at if the creation block never set mStart.
                if (mStart == null) mStart = SharedPref.getString("created_at");
                mDay = Integer.valueOf(mStart.split("-")[2]);
                mMonth = Integer.valueOf(mStart.split("-")[1])-1;
                mYear = Integer.valueOf(mStart.split("-")[0]);

                String min = SharedPref.getString("start_date");
                mDaymin = Integer.valueOf(min.split("-")[2]);
                mMonthmin= Integer.valueOf(min.split("-")[1])-1;
                mYearmin = Integer.valueOf(min.split("-")[0]);

                SpinnerDatePickerDialogBuilder dialogFragment = new SpinnerDatePickerDialogBuilder();
                dialogFragment.context(LaporanActivity.this);
                dialogFragment.callback(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Built without padding: month index 2, day 5 gives year-3-5. That form
                        // goes to the server and is split again when the picker reopens.
                        mStart = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;

                        currentPage = 1;
                        isLastPage = false;
                        adapter.clear();
                        String token = SharedPref.getString("token");
                        onLaporan(token, mStart, mEnd, SharedPref.getString("laporan"));
                        titleStart.setText(dayOfMonth+" "+Utils.getMonth(monthOfYear)+" "+year);
                    }

                });

                dialogFragment.spinnerTheme(R.style.NumberPickerStyle);
                dialogFragment.showTitle(true);
                dialogFragment.showDaySpinner(true);
                dialogFragment.defaultDate(mYear,mMonth,mDay);
                // The start is capped at today, not at the current end, so a start later than mEnd
                // can be picked.
                dialogFragment.maxDate(y,m,d);
                dialogFragment.minDate(mYearmin,mMonthmin,mDaymin);
                dialogFragment.build().show();
            }
        });

        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The lower bound is start_date (created_at), not the currently picked start.
                String min = SharedPref.getString("start_date");
                mDaymin = Integer.valueOf(min.split("-")[2]);
                mMonthmin= Integer.valueOf(min.split("-")[1])-1;
                mYearmin = Integer.valueOf(min.split("-")[0]);

                // end_date holds the last picked end or today, and becomes the default date.
                String max = SharedPref.getString("end_date");
                mDaymax = Integer.valueOf(max.split("-")[2]);
                mMonthmax= Integer.valueOf(max.split("-")[1])-1;
                mYearmax = Integer.valueOf(max.split("-")[0]);

                SpinnerDatePickerDialogBuilder dialogFragment = new SpinnerDatePickerDialogBuilder();
                dialogFragment.context(LaporanActivity.this);
                dialogFragment.callback(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        mEnd = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
                        // The picked end replaces end_date, so the end picker reopens on it.
                        SharedPref.saveString("end_date",mEnd);
                        currentPage = 1;
                        isLastPage = false;
                        adapter.clear();
                        String token = SharedPref.getString("token");
                        onLaporan(token, mStart, mEnd, SharedPref.getString("laporan"));
                        titleEnd.setText(dayOfMonth+" "+Utils.getMonth(monthOfYear)+" "+year);
                    }

                });

                dialogFragment.spinnerTheme(R.style.NumberPickerStyle);
                dialogFragment.showTitle(true);
                dialogFragment.showDaySpinner(true);
                dialogFragment.defaultDate(mYearmax,mMonthmax,mDaymax);
                // The cap comes from the *end fields parsed at creation, that is, today's date
                // when the screen was opened.
                dialogFragment.maxDate(mYearend,mMonthend,mDayend);
                dialogFragment.minDate(mYearmin,mMonthmin,mDaymin);
                dialogFragment.build().show();
            }
        });

        // The first load uses the token and whatever search text is stored under laporan, which
        // onDestroy clears.
        String token = SharedPref.getString("token");
        onLaporan(token, mStart, mEnd, SharedPref.getString("laporan"));

        // The listener reads isLastPage and isLoading from the activity and calls loadMoreItems
        // when more rows are needed.
        mutasi.addOnScrollListener(new PaginationListener(layoutManager) {
            @Override
            public boolean isLastPage() {
                return LaporanActivity.this.isLastPage;
            }

            @Override
            public boolean isLoading() {
                return LaporanActivity.this.isLoading;
            }

            @Override
            public void loadMoreItems() {
                // The flag is set before the request so further scroll events are ignored until it
                // clears.
                LaporanActivity.this.isLoading = true;
                //increment current page
                currentPage += 1;
                //get next page data
                String token = SharedPref.getString("token");
                // The search text is read from SharedPref at this moment, so a term typed but not
                // yet submitted applies to later pages.
                onLaporanPage(token, mStart, mEnd, SharedPref.getString("laporan"), String.valueOf(currentPage));
            }
        });

        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same reset as the pickers, then page 1 is fetched again and the spinner stops in
                // the callbacks.
                currentPage = 1;
                isLastPage = false;
                adapter.clear();

                String token = SharedPref.getString("token");
                onLaporan(token, mStart, mEnd, SharedPref.getString("laporan"));
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while there is text.
                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.GONE);
                }
                // Every keystroke stores the text, but the list is only reloaded by the search
                // key, a refresh, a picker or a preset.
                SharedPref.saveString("laporan", s.toString());
            }
        });

        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the search action is consumed. Other editor actions return false and keep
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Utils.hideKeyboard(LaporanActivity.this);
                    currentPage = 1;
                    isLastPage = false;
                    adapter.clear();
                    // The token here is the one read when onCreate ran.
                    onLaporan(token, mStart, mEnd, SharedPref.getString("laporan"));
                    return true;
                }
                return false;
            }
        });

        clearSearch.setVisibility(View.GONE);

        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text then fires afterTextChanged, which stores an empty string
                // under laporan and hides the button. The list isn't reloaded.
                SharedPref.deleteString("laporan");
                search.getText().clear();
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu supplies the today, yesterday, thismonth and lastmonth items handled below.
        getMenuInflater().inflate(R.menu.menu_laporan, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The search term is removed so the next opening of this screen starts unfiltered.
        SharedPref.deleteString("laporan");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow acts as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.today) {
           // The presets set both ends of the range and reset paging. Hari Ini and Bulan Ini end
           // today, Kemarin and Bulan Lalu on their own last day, whatever end was picked before, and
           // the titles are rebuilt by splitting the yyyy-MM-dd strings.
           String start= Utils.getDayCustome(0);
           String end = start;
            mStart = start;
            mEnd = end;
            currentPage = 1;
            isLastPage = false;
            adapter.clear();
            onLaporan(SharedPref.getString("token"), mStart, mEnd, SharedPref.getString("laporan"));
            titleStart.setText(start.split("-")[2] + " " + Utils.getMonth(Integer.parseInt(start.split("-")[1]) - 1) + " " + start.split("-")[0]);
            titleEnd.setText(end.split("-")[2] + " " + Utils.getMonth(Integer.parseInt(end.split("-")[1]) - 1) + " " + end.split("-")[0]);
        }else if (item.getItemId() == R.id.yesterday) {
            // The same as the today preset, with offset -1 passed to getDayCustome. The range is
            // only logged.
            String start= Utils.getDayCustome(-1);
            String end = start;
            Log.d("tes",start+" "+end);
            mStart = start;
            mEnd = end;
            currentPage = 1;
            isLastPage = false;
            adapter.clear();
            onLaporan(SharedPref.getString("token"), mStart, mEnd, SharedPref.getString("laporan"));
            titleStart.setText(start.split("-")[2] + " " + Utils.getMonth(Integer.parseInt(start.split("-")[1]) - 1) + " " + start.split("-")[0]);
            titleEnd.setText(end.split("-")[2] + " " + Utils.getMonth(Integer.parseInt(end.split("-")[1]) - 1) + " " + end.split("-")[0]);
        }else if(item.getItemId() == R.id.thismonth){
            // Keeps the year and month of today and sets the day to 01, so year-month-day
            // becomes year-month-01.
            String start= Utils.getDayCustome(0).substring(0, 8) + "01";
            // Presets don't write start_date or end_date, so the pickers keep their earlier bounds
            // and default end.
            String end = Utils.getDayCustome(0);
            mStart = start;
            mEnd = end;
            currentPage = 1;
            isLastPage = false;
            adapter.clear();
            onLaporan(SharedPref.getString("token"), mStart, mEnd, SharedPref.getString("laporan"));
            titleStart.setText(start.split("-")[2] + " " + Utils.getMonth(Integer.parseInt(start.split("-")[1]) - 1) + " " + start.split("-")[0]);
            titleEnd.setText(end.split("-")[2] + " " + Utils.getMonth(Integer.parseInt(end.split("-")[1]) - 1) + " " + end.split("-")[0]);
        }else if(item.getItemId() == R.id.lastmonth){
            // The last day of the previous month, and the first day of that month.
            String end = Utils.getDayCustome(-Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
            // substring(0, 8) keeps the year, month and both dashes only when the year has four
            // digits and the month two.
            String start = end.substring(0, 8) + "01";
            mStart = start;
            mEnd = end;
            currentPage = 1;
            isLastPage = false;
            adapter.clear();
            onLaporan(SharedPref.getString("token"), mStart, mEnd, SharedPref.getString("laporan"));
            titleStart.setText(start.split("-")[2] + " " + Utils.getMonth(Integer.parseInt(start.split("-")[1]) - 1) + " " + start.split("-")[0]);
            titleEnd.setText(end.split("-")[2] + " " + Utils.getMonth(Integer.parseInt(end.split("-")[1]) - 1) + " " + end.split("-")[0]);
        }
        // Every item, including those handled above, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }
    
}
