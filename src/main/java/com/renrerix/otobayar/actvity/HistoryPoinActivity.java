/*
 * Shows a paged list of point history for a chosen start and end date, fetched from the server
 * with a bearer token read from SharedPref. onCreate sets the default range (start from the stored
 * created_at, end today), wires the two date pickers, the pagination scroll listener and swipe
 * refresh, then loads page 1 through onMutasi. Later pages come from onMutasiPage, which the
 * scroll listener calls after raising currentPage. The callbacks and listeners share currentPage,
 * totalPage, isLastPage and isLoading, and the adapter's trailing loading row marks that more
 * pages may follow. Every change of range resets paging and clears the adapter before page 1 is
 * requested again.
 */
package com.renrerix.otobayar.actvity;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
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
import com.renrerix.otobayar.adapter.HistoryPoinAdapter;
import com.renrerix.otobayar.adapter.PaginationListener;
import com.renrerix.otobayar.api.ApiClient;
import com.renrerix.otobayar.api.ApiInterface;
import com.renrerix.otobayar.model.HistoryPoinModel;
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

public class HistoryPoinActivity extends AppCompatActivity {

    /**
     * Range bounds sent to the server; dates picked in a dialog are not zero-padded, so month
     * index 2 and day 5 end in "-3-5".
     */
    public String mStart,mEnd;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.title_start)
    public TextView titleStart;

    @BindView(R.id.start)
    public LinearLayout start;

    @BindView(R.id.title_end)
    public TextView titleEnd;

    @BindView(R.id.end)
    public LinearLayout end;

    @BindView(R.id.mutasi)
    public RecyclerView mutasi;

    @BindView(R.id.refresh)
    public SwipeRefreshLayout refresh;

    @BindView(R.id.showError)
    public LinearLayout showError;


    public HistoryPoinAdapter adapter;

    /**
     * Day, month and year parts of the current start, the end picker's default (max), the end
     * fixed in onCreate (end) and the lower bound (min); months are zero-based, as Calendar and
     * the picker expect.
     */
    public int mDay,mMonth,mYear,mDaymax,mMonthmax,mYearmax,mDayend,mMonthend,mYearend,mDaymin,mMonthmin,mYearmin;

    /**
     * Page last requested; the scroll listener raises it before onMutasiPage, and a failed page
     * request lowers it again.
     */
    public int currentPage = 1;
    /**
     * Last page number reported by the most recent successful response.
     */
    public int totalPage;
    /**
     * Stops the scroll listener from asking for more once the final page has been added.
     */
    public boolean isLastPage = false;
    /**
     * True while a page request is pending, so scrolling does not start a second one.
     */
    public boolean isLoading = false;

    public String message = "";



    /**
     * Requests page 1 of the range and shows it. A loading row is added at once; on success the
     * delayed runnable swaps it for the items and adds a new loading row when more pages exist. An
     * error response is parsed as JSON and only code 400 removes the loading row. Callers reset
     * currentPage, isLastPage and the adapter first.
     */
    private void onMutasi(String token,String start,String end ){
        Map<String, String> headers = new HashMap<>();
        adapter.addLoading();

        headers.put("Authorization", "Bearer " + token);
        // The page is always "1" here; later pages go through onMutasiPage.
        ApiClient.getClient().create(ApiInterface.class)
                .getHistoryPoin(headers,start,end,"1")
                .enqueue(new Callback<HistoryPoinModel>() {
                    @Override
                    public void onResponse(Call<HistoryPoinModel> call, Response<HistoryPoinModel> response) {
                        try {
                            // isSuccessful holds for 2xx codes only; anything else goes to the
                            // error branch.
                            if (response.isSuccessful()){
                                showError.setVisibility(View.GONE);

                                if (refresh.isRefreshing()){
                                    refresh.setRefreshing(false);
                                }

                                    Log.d("log",response.body().toString());

                                    List items = response.body().getData();
                                    totalPage = response.body().getLastPage();

                                    // Items are applied 1.5 seconds later on a Handler bound to
                                    // the callback's thread, so the loading row stays visible
                                    // meanwhile.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.removeLoading();
                                            if (currentPage != 1) adapter.removeLoading();
                                            if (items != null) {
                                                adapter.addItems(items);
                                            }
                                            // With totalPage 3 and currentPage 1 a loading row is
                                            // added so the scroll listener can fetch page 2; with
                                            // totalPage 1 isLastPage becomes true instead.
                                            if (currentPage < totalPage) {
                                                adapter.addLoading();
                                            } else {
                                                isLastPage = true;
                                            }
                                            isLoading = false;


                                        }
                                    }, 1500);


                            }else {
                                if (refresh.isRefreshing()){
                                    refresh.setRefreshing(false);
                                }
                                showError.setVisibility(View.VISIBLE);


                                // The error body can be read once; an IOException here lands in
                                // the catch, which only logs and leaves the error view as set
                                // above.
                                String errorBody = response.errorBody().string();
                                JSONObject jObjError = new JSONObject(errorBody);
                                Log.d("log",errorBody);

                                // getInt throws JSONException when "code" is missing or not a
                                // number, which sends control to the catch that shows the error
                                // view.
                                int code = jObjError.getInt("code");


                                // Only code 400 removes the loading row; other codes leave it in
                                // the list.
                                if (code == 400){
                                    adapter.removeLoading();
                                }

                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.d("error",e.getMessage());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("error",e.getMessage());
                            if (refresh.isRefreshing()){
                                refresh.setRefreshing(false);
                            }
                            showError.setVisibility(View.VISIBLE);

                        }
                    }

                    // Network or conversion failure: the spinner stops and the error view shows,
                    // but the loading row stays.
                    @Override
                    public void onFailure(Call<HistoryPoinModel> call, Throwable t) {
                        if (refresh.isRefreshing()){
                            refresh.setRefreshing(false);
                        }
                        showError.setVisibility(View.VISIBLE);

                        Toast.makeText(HistoryPoinActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();

                    }
                });
    }

    /**
     * Requests one later page and appends it. Unlike onMutasi it adds no loading row itself,
     * relying on the one left after the previous page, and never touches the error view. Each
     * failure path clears isLoading and rolls currentPage back by one, but only while currentPage
     * still equals page, so a late reply after a reset cannot disturb the new listing.
     */
    private void onMutasiPage(String token,String start,String end,String page){
        Map<String, String> headers = new HashMap<>();

        headers.put("Authorization", "Bearer " + token);
        ApiClient.getClient().create(ApiInterface.class)
                .getHistoryPoin(headers,start,end,page)
                .enqueue(new Callback<HistoryPoinModel>() {
                    @Override
                    public void onResponse(Call<HistoryPoinModel> call, Response<HistoryPoinModel> response) {
                        try {
                            if (response.isSuccessful()){
                                if (refresh.isRefreshing()){
                                    refresh.setRefreshing(false);
                                }

                                    List items = response.body().getData();
                                    totalPage = response.body().getLastPage();

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A list reset since this page was asked for drops it.
                                            if (currentPage != Integer.parseInt(page)) return;
                                            // Removes the loading row the previous page left at
                                            // the end before appending.
                                            if (currentPage != 1) adapter.removeLoading();
                                            if (items != null) {
                                                adapter.addItems(items);
                                            }
                                            if (currentPage < totalPage) {
                                                adapter.addLoading();
                                            } else {
                                                isLastPage = true;
                                            }
                                            isLoading = false;


                                        }
                                    }, 1500);


                            }else {
                                // If the error body is not JSON, the JSONException catch stops the
                                // spinner and rolls the page back instead.
                                String errorBody = response.errorBody().string();
                                JSONObject jObjError = new JSONObject(errorBody);

                                if (refresh.isRefreshing()){
                                    refresh.setRefreshing(false);
                                }


                                int code = jObjError.getInt("code");


                                // Other codes leave the loading row, and the next scroll asks
                                // for the page again.
                                if (code == 400){
                                    adapter.removeLoading();
                                } else if (currentPage == Integer.parseInt(page)) {
                                    isLoading = false;
                                    // Page "3" failing while currentPage is 3 returns currentPage
                                    // to 2, so the next loadMoreItems asks for 3 again.
                                    currentPage -= 1;
                                }

                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (refresh.isRefreshing()){
                                refresh.setRefreshing(false);
                            }
                            // The same page check as above keeps a stale failure from lowering a
                            // freshly reset page count.
                            if (currentPage == Integer.parseInt(page)) {
                                isLoading = false;
                                currentPage -= 1;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<HistoryPoinModel> call, Throwable t) {
                        if (refresh.isRefreshing()){
                            refresh.setRefreshing(false);
                        }
                        if (currentPage == Integer.parseInt(page)) {
                            isLoading = false;
                            currentPage -= 1;
                        }
                        Toast.makeText(HistoryPoinActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();

                    }
                });
    }



    /**
     * Builds the screen, sets the default range, wires the listeners and starts the first load;
     * the range must be set before onMutasi is called at the end.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_riwayat_poin);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // SRC_ATOP tints the arrow white while keeping its shape.
        Drawable arrow = getResources().getDrawable(R.drawable.ic_back);
        arrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(arrow);

        mutasi.setHasFixedSize(true);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        mutasi.setLayoutManager(manager);
        // The adapter starts empty; onMutasi fills it.
        adapter = new HistoryPoinAdapter(this, new ArrayList<>());
        mutasi.setAdapter(adapter);

        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String formattedDate = df.format(c);



        // end_date is overwritten with today on every creation, so the end picker first opens on
        // today.
        SharedPref.saveString("end_date",formattedDate);
        // Dates are split on "-" as year, one-based month, day; a missing or malformed value
        // throws, and the catch only prints, leaving the titles unset.
        try {
            if (mStart == null){
                mStart = SharedPref.getString("created_at");

                // A month part of 07 becomes index 6 for Utils.getMonth, so the title reads day,
                // month name, year.
                titleStart.setText(mStart.split("-")[2] +" "+ Utils.getMonth(Integer.valueOf(mStart.split("-")[1])-1)+" "+ mStart.split("-")[0]);

                mDay = Integer.valueOf(mStart.split("-")[2]);
                mMonth = (Integer.valueOf(mStart.split("-")[1])-1);
                mYear = Integer.valueOf(mStart.split("-")[0]);

                // start_date stored here is the lower bound both pickers use as minDate.
                SharedPref.saveString("start_date",mStart);
            }
            if (mEnd == null){
                mEnd = SharedPref.getString("end_date");

                titleEnd.setText(formattedDate.split("-")[2] +" "+ Utils.getMonth(Integer.valueOf(formattedDate.split("-")[1])-1) +" "+ formattedDate.split("-")[0]);

                // These parts stay fixed after creation and serve as the end picker's maxDate.
                mDayend = Integer.valueOf(mEnd.split("-")[2]);
                mMonthend = (Integer.valueOf(mEnd.split("-")[1])-1);
                mYearend = Integer.valueOf(mEnd.split("-")[0]);

                SharedPref.saveString("start_date",mStart);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }





        // Opens a picker on the current start, bounded below by the stored start_date and above by
        // the date at click time. Choosing a date resets paging, clears the list, reloads page 1
        // and updates the title; start_date is not changed, so the lower bound stays.
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Calendar c = Calendar.getInstance();
                int theYear = c.get(Calendar.YEAR);
                int theMonth = c.get(Calendar.MONTH);
                int theDay = c.get(Calendar.DAY_OF_MONTH);

                // The picker opens on the current start; created_at (the member's first day) is
                // read only when no start is held yet.
                if (mStart == null) mStart = SharedPref.getString("created_at");

                mDay = Integer.valueOf(mStart.split("-")[2]);
                mMonth = (Integer.valueOf(mStart.split("-")[1])-1);
                mYear = Integer.valueOf(mStart.split("-")[0]);



                String dateMin = SharedPref.getString("start_date");


                mDaymin = Integer.valueOf(dateMin.split("-")[2]);
                mMonthmin = (Integer.valueOf(dateMin.split("-")[1])-1);
                mYearmin = Integer.valueOf(dateMin.split("-")[0]);



                SpinnerDatePickerDialogBuilder datePicker = new SpinnerDatePickerDialogBuilder();
                datePicker.context(HistoryPoinActivity.this);
                datePicker.callback(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int yearDay) {

                        // The picker's month is zero-based, hence the +1 for the server string.
                        mStart = year +"-"+(monthOfYear+1)+"-"+ yearDay;




                        // Resetting before onMutasi makes the callback treat the reply as page 1
                        // and lets pagination start over.
                        currentPage = 1;
                        isLastPage = false;
                        adapter.clear();
                        String token =SharedPref.getString("token");
                        onMutasi(token,mStart,mEnd);

                        titleStart.setText(yearDay +" "+ Utils.getMonth(monthOfYear)+" "+year);


                    }
                })
                        .spinnerTheme(R.style.NumberPickerStyle)
                        .showTitle(true)
                        .showDaySpinner(true)
                        .defaultDate(mYear,mMonth,mDay)
                        .maxDate(theYear,theMonth,theDay)
                        .minDate(mYearmin,mMonthmin,mDaymin)
                        .build()
                        .show();
            }
        });

        // Opens a picker on the stored end_date, bounded by start_date below and the end set in
        // onCreate above. The chosen end is saved back to end_date so the picker reopens on it,
        // then paging resets and page 1 reloads.
        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String dateMin = SharedPref.getString("start_date");


                mDaymin = Integer.valueOf(dateMin.split("-")[2]);
                mMonthmin = (Integer.valueOf(dateMin.split("-")[1])-1);
                mYearmin = Integer.valueOf(dateMin.split("-")[0]);

                String dateMax = SharedPref.getString("end_date");

                mDaymax = Integer.valueOf(dateMax.split("-")[2]);
                mMonthmax = (Integer.valueOf(dateMax.split("-")[1])-1);
                mYearmax = Integer.valueOf(dateMax.split("-")[0]);



                SpinnerDatePickerDialogBuilder datePicker = new SpinnerDatePickerDialogBuilder();
                datePicker.context(HistoryPoinActivity.this);
                datePicker.callback(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int yearDay) {

                        mEnd = year +"-"+(monthOfYear+1)+"-"+ yearDay;
                        SharedPref.saveString("end_date",mEnd);


                        currentPage = 1;
                        isLastPage = false;
                        adapter.clear();
                        String token =SharedPref.getString("token");
                        onMutasi(token,mStart,mEnd);

                        titleEnd.setText(yearDay +" "+ Utils.getMonth(monthOfYear)+" "+year);


                    }
                })
                        .spinnerTheme(R.style.NumberPickerStyle)
                        .showTitle(true)
                        .showDaySpinner(true)
                        .defaultDate(mYearmax,mMonthmax,mDaymax)
                        .maxDate(mYearend,mMonthend,mDayend)
                        .minDate(mYearmin,mMonthmin,mDaymin)
                        .build()
                        .show();
            }
        });

        // First load for the default range.
        String token = SharedPref.getString("token");
        onMutasi(token,mStart,mEnd);



        // The listener is told through isLastPage and isLoading whether to ask for more, and calls
        // loadMoreItems when it does.
        mutasi.addOnScrollListener(new PaginationListener(manager) {
                     @Override
                     public boolean isLastPage() {
                         return isLastPage;
                     }

                     @Override
                     public boolean isLoading() {
                         return isLoading;
                     }

                     @Override
                     public void loadMoreItems() {
                         // Set before the request so further scroll events are ignored; the
                         // delayed runnable or a failure path clears it.
                         isLoading = true;

                         //Increment page index to load the next one
                         currentPage += 1;

                         String token = SharedPref.getString("token");

                         onMutasiPage(token,mStart,mEnd,String.valueOf(currentPage));
                     }

                 }
        );


        // Pull to refresh keeps the range and repeats the same reset and page 1 load; either
        // callback stops the spinner.
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                String token = SharedPref.getString("token");
                currentPage = 1;
                isLastPage = false;
                adapter.clear();
                onMutasi(token,mStart,mEnd);
            }
        });



    }

    /**
     * The toolbar's home arrow goes back; the superclass result is still returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home){
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
