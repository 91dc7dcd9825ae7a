/*
 * Shows the records returned by ApiInterface.getCashlog for a date range as a paged list, sending
 * the "token" key as a bearer header. onCreate sets the range from the "created_at" key up to
 * today, wires two spinner date pickers, a swipe refresh, a search box and a scroll listener, and
 * then loads page 1. Each reset path (either picker, refresh, or the search action) sets
 * currentPage to 1, clears isLastPage and the adapter, and calls onMutasi. Scrolling calls
 * onMutasiPage for the next page. SharedPref carries the shared state: "token", "mutasi" for the
 * search text, and "start_date"/"end_date", which bound and seed the pickers.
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
import com.renrerix.otobayar.adapter.MutasiAdapter;
import com.renrerix.otobayar.adapter.PaginationListener;
import com.renrerix.otobayar.api.ApiClient;
import com.renrerix.otobayar.api.ApiInterface;
import com.renrerix.otobayar.model.MutasiModel;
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

public class MutasiActivity extends AppCompatActivity {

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
    @BindView(R.id.search)
    public EditText search;
    @BindView(R.id.clearSearch)
    public ImageView clearSearch;
    @BindView(R.id.showError)
    public LinearLayout showError;
    @BindView(R.id.refresh)
    public SwipeRefreshLayout refresh;

    /**
     * The current start date as numbers; months here are zero-based, as the picker and Calendar
     * use them.
     */
    public int mYear;
    public int mMonth;
    public int mDay;
    /**
     * Today's date, parsed once in onCreate; it stays the end picker's upper bound for the
     * activity's lifetime.
     */
    public int mYearend;
    public int mMonthend;
    public int mDayend;
    /**
     * Parsed from "start_date" each time a picker opens, and used as that picker's lower bound.
     */
    public int mYearmin;
    public int mMonthmin;
    public int mDaymin;
    /**
     * Parsed from "end_date" when the end picker opens, so it reopens on the last end chosen.
     */
    public int mYearmax;
    public int mMonthmax;
    public int mDaymax;
    /**
     * Year-month-day strings sent as the range; after a pick the parts are unpadded, e.g.
     * "2023-3-5".
     */
    public String mStart, mEnd;
    public MutasiAdapter adapter;

    /**
     * The 1-based page last asked for; totalPage holds the last page count reported by the server.
     */
    public int currentPage = 1;
    public boolean isLastPage = false;
    public int totalPage;
    /**
     * True from loadMoreItems until a response's delayed update runs or a failed page is rolled
     * back; the scroll listener reads it through isLoading().
     */
    public boolean isLoading = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the stored search text here means a later instance starts its first fetch
        // without the old query.
        SharedPref.deleteString("mutasi");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After handling home, the call still falls through to super.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mutasi);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The back arrow is tinted white with SRC_ATOP before it is set as the up indicator.
        final Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        mutasi.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

        mutasi.setLayoutManager(mLayoutManager);
        adapter = new MutasiAdapter(this, new ArrayList<>());
        mutasi.setAdapter(adapter);

        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        final String today = sdf.format(date);

        // Rewritten on every creation, so the end picker first defaults to today; each end pick
        // later overwrites it.
        SharedPref.saveString("end_date", today);

        try {

            // The start comes from "created_at", the member's first day; the start picker leaves
            // that key as it is.
            if (mStart == null) {
                mStart = SharedPref.getString("created_at");
                // For "2023-04-09" the title becomes "09 " + Utils.getMonth(3) + " 2023"; the
                // month part is shifted to zero-based for getMonth.
                titleStart.setText(mStart.split("-")[2] + " "
                        + Utils.getMonth(Integer.valueOf(mStart.split("-")[1]) - 1) + " "
                        + mStart.split("-")[0]);
                mDay = Integer.valueOf(mStart.split("-")[2]);
                mMonth = Integer.valueOf(mStart.split("-")[1]) - 1;
                mYear = Integer.valueOf(mStart.split("-")[0]);

                // "start_date" becomes the lower bound for both pickers; neither picker ever
                // rewrites it.
                SharedPref.saveString("start_date", mStart);
            }

            if (mEnd == null) {
                // mEnd is read back from "end_date", which was just saved as today.
                mEnd = SharedPref.getString("end_date");
                titleEnd.setText(today.split("-")[2] + " "
                        + Utils.getMonth(Integer.valueOf(today.split("-")[1]) - 1) + " "
                        + today.split("-")[0]);
                mDayend = Integer.valueOf(mEnd.split("-")[2]);
                mMonthend = Integer.valueOf(mEnd.split("-")[1]) - 1;
                mYearend = Integer.valueOf(mEnd.split("-")[0]);

                SharedPref.saveString("start_date", mStart);
            }

            // When created_at is today in the same text form, each picker's min and max would be
            // the same day, so both pickers are disabled.
            if (mStart.equals(mEnd)) {
                start.setEnabled(false);
                end.setEnabled(false);
            } else {
                start.setEnabled(true);
                end.setEnabled(true);
            }

        } catch (Exception ex) {
            // Any parse failure, such as a non-numeric part or fewer than three dash-separated
            // parts, is printed, and the remaining setup in this block is skipped.
            ex.printStackTrace();
        }

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The device's date caps the start picker, so no start later than today can be
                // picked.
                Calendar calendar = Calendar.getInstance();
                int Myear = calendar.get(Calendar.YEAR);
                int Mmonth = calendar.get(Calendar.MONTH);
                int Mday = calendar.get(Calendar.DAY_OF_MONTH);

                // The picker opens on the current start, the last one chosen.
                if (mStart == null) mStart = SharedPref.getString("created_at");

                mDay = Integer.valueOf(mStart.split("-")[2]);
                mMonth = Integer.valueOf(mStart.split("-")[1]) - 1;
                mYear = Integer.valueOf(mStart.split("-")[0]);

                // The lower bound is "start_date", i.e. created_at, and not the previous choice.
                String min = SharedPref.getString("start_date");

                mDaymin = Integer.valueOf(min.split("-")[2]);
                mMonthmin = Integer.valueOf(min.split("-")[1]) - 1;
                mYearmin = Integer.valueOf(min.split("-")[0]);

                SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder()
                        .context(MutasiActivity.this)
                        .callback(new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                                // The picker's month is zero-based, so it is shifted to one-based
                                // here: year 2023, month 2, day 5 gives "2023-3-5".
                                mStart = year + "-" + (month + 1) + "-" + day;

                                currentPage = 1;
                                isLastPage = false;
                                adapter.clear();
                                String token = SharedPref.getString("token");
                                String value = SharedPref.getString("mutasi");
                                onMutasi(token, mStart, mEnd, value);

                                // month is already zero-based from the picker, so unlike in
                                // onCreate no -1 is applied.
                                titleStart.setText(day + " " + Utils.getMonth(month) + " " + year);

                            }
                        })
                        .spinnerTheme(R.style.NumberPickerStyle)
                        .showTitle(true)
                        .showDaySpinner(true)
                        .defaultDate(mYear, mMonth, mDay)
                        .maxDate(Myear, Mmonth, Mday)
                        .minDate(mYearmin, mMonthmin, mDaymin);

                builder.build().show();
            }
        });

        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String min = SharedPref.getString("start_date");

                mDaymin = Integer.valueOf(min.split("-")[2]);
                mMonthmin = Integer.valueOf(min.split("-")[1]) - 1;
                mYearmin = Integer.valueOf(min.split("-")[0]);

                // "end_date" is saved on every end pick, so the dialog opens on the last end
                // chosen rather than on today.
                String max = SharedPref.getString("end_date");

                mDaymax = Integer.valueOf(max.split("-")[2]);
                mMonthmax = Integer.valueOf(max.split("-")[1]) - 1;
                mYearmax = Integer.valueOf(max.split("-")[0]);

                SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder()
                        .context(MutasiActivity.this)
                        .callback(new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                                mEnd = year + "-" + (month + 1) + "-" + day;

                                // Persisted so the next opening of this picker defaults to this
                                // date.
                                SharedPref.saveString("end_date", mEnd);

                                currentPage = 1;
                                isLastPage = false;
                                adapter.clear();
                                String token = SharedPref.getString("token");
                                String value = SharedPref.getString("mutasi");
                                onMutasi(token, mStart, mEnd, value);

                                titleEnd.setText(day + " " + Utils.getMonth(month) + " " + year);

                            }
                        })
                        .spinnerTheme(R.style.NumberPickerStyle)
                        .showTitle(true)
                        .showDaySpinner(true)
                        .defaultDate(mYearmax, mMonthmax, mDaymax)
                        .maxDate(mYearend, mMonthend, mDayend)
                        .minDate(mYearmin, mMonthmin, mDaymin);

                builder.build().show();
            }
        });

        // Read once; the search action listener below reuses this captured token instead of
        // rereading it.
        final String token = SharedPref.getString("token");
        String value = SharedPref.getString("mutasi");
        // The first load of page 1; on a fresh instance the search key was cleared by onDestroy.
        onMutasi(token, mStart, mEnd, value);

        mutasi.addOnScrollListener(new PaginationListener(mLayoutManager) {
            @Override
            public void loadMoreItems() {
                // currentPage is bumped before the request; a failed page is rolled back in
                // onMutasiPage.
                isLoading = true;
                currentPage += 1;
                String token = SharedPref.getString("token");

                String value = SharedPref.getString("mutasi");
                onMutasiPage(token, mStart, mEnd, value, String.valueOf(currentPage));
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }
        });

        // Swiping restarts from page 1 with the same range and stored search text; onMutasi or
        // onMutasiPage stops the spinner.
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                isLastPage = false;
                adapter.clear();
                String token = SharedPref.getString("token");
                String value = SharedPref.getString("mutasi");
                onMutasi(token, mStart, mEnd, value);
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.GONE);
                }
                // Typing only stores the text; no request is made until the keyboard's search
                // action, a refresh or a date pick.
                SharedPref.saveString("mutasi", editable.toString());
            }
        });

        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action is consumed; other actions return false and keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Utils.hideKeyboard(MutasiActivity.this);
                    currentPage = 1;
                    isLastPage = false;
                    adapter.clear();
                    String value = SharedPref.getString("mutasi");
                    onMutasi(token, mStart, mEnd, value);

                    return true;
                }
                return false;
            }
        });

        clearSearch.setVisibility(View.GONE);
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged, which hides this icon and stores an
                // empty string; the list is not refetched here.
                SharedPref.deleteString("mutasi");
                search.getText().clear();
            }
        });
    }

    /**
     * Loads page 1 into a list the caller has already cleared, then decides from the reported last
     * page whether a loading footer stays for scrolling.
     */
    private void onMutasi(String token, String start, String end, String search) {
        // A loading row shows while page 1 is fetched; the delayed update or the error paths
        // remove it.
        adapter.addLoading();
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", "Bearer " + token);
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        Call<MutasiModel> call = api.getCashlog(header, start, end, search, "1");
        call.enqueue(new Callback<MutasiModel>() {
            @Override
            public void onResponse(Call<MutasiModel> call, Response<MutasiModel> response) {

                try {
                    if (response.isSuccessful()) {

                        showError.setVisibility(View.GONE);

                        if (refresh.isRefreshing()) {
                            refresh.setRefreshing(false);
                        }

                        Log.d("log", response.body().toString());
                        final List items = response.body().getData();
                        // The server's last page number becomes totalPage, which the delayed
                        // update compares with currentPage.
                        totalPage = response.body().getLastPage();

                        // The list update runs 1500 ms later on a Handler bound to the callback's
                        // thread, so rows change only after that pause.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // This removes the row added at the start; when currentPage is not
                                // 1 a second row is removed, and a null item list removes one
                                // more.
                                adapter.removeLoading();

                                if (currentPage != 1)
                                    adapter.removeLoading();
                                if (items != null)
                                    adapter.addItems(items);
                                else
                                    adapter.removeLoading();
                                // With totalPage 3 and currentPage 1 a footer row is added for
                                // scrolling; with totalPage 1, isLastPage turns true and scrolling
                                // stops asking.
                                if (currentPage < totalPage) {
                                    adapter.addLoading();
                                } else {
                                    isLastPage = true;
                                }
                                isLoading = false;
                            }
                        }, 1500);

                    } else {

                        showError.setVisibility(View.VISIBLE);
                        // The error body must parse as JSON; if it doesn't, the JSONException
                        // handler below does the same cleanup.
                        String error = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(error);

                        if (refresh.isRefreshing()) {
                            refresh.setRefreshing(false);
                        }

                        adapter.removeLoading();

                    }

                } catch (IOException e) {
                    // An IOException here only logs, so the loading row and any refresh spinner
                    // are left as they are.
                    e.printStackTrace();
                    Log.d("error", e.getMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("error", e.getMessage());
                    if (refresh.isRefreshing()) {
                        refresh.setRefreshing(false);
                    }

                    adapter.removeLoading();
                }
            }

            @Override
            public void onFailure(Call<MutasiModel> call, Throwable t) {

                // On a network failure only the spinner stops and a toast shows; the loading row
                // added at the start stays.
                if (refresh.isRefreshing()) {
                    refresh.setRefreshing(false);
                }

                Toast.makeText(MutasiActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches a later page; it adds no loading row of its own because the previous response left a
     * footer when more pages remained.
     */
    private void onMutasiPage(String token, String start, String end, String search, String page) {
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", "Bearer " + token);
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        Call<MutasiModel> call = api.getCashlog(header, start, end, search, page);
        call.enqueue(new Callback<MutasiModel>() {
            @Override
            public void onResponse(Call<MutasiModel> call, Response<MutasiModel> response) {

                try {
                    if (response.isSuccessful()) {

                        showError.setVisibility(View.GONE);

                        if (refresh.isRefreshing()) {
                            refresh.setRefreshing(false);
                        }

                        final List items = response.body().getData();
                        totalPage = response.body().getLastPage();

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A list reset since this page was asked for drops it.
                                if (currentPage != Integer.parseInt(page)) return;
                                // Removes the footer the previous page's update added before
                                // appending this page.
                                if (currentPage != 1)
                                    adapter.removeLoading();
                                if (items != null)
                                    adapter.addItems(items);
                                else
                                    adapter.removeLoading();
                                // With totalPage 3, page 2 re-adds the footer, while page 3 sets
                                // isLastPage and leaves no footer.
                                if (currentPage < totalPage) {
                                    adapter.addLoading();
                                } else {
                                    isLastPage = true;
                                }
                                isLoading = false;
                            }
                        }, 1500);


                    } else {
                        // The error body is parsed to read its "code" field.
                        String error = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(error);

                        if (refresh.isRefreshing()) {
                            refresh.setRefreshing(false);
                        }

                        // Only an error body whose "code" is 400 removes the loading row; other
                        // codes leave it for the next scroll to ask again. A missing "code" throws
                        // JSONException and is handled below.
                        if (jsonObject.getInt("code") == 400) {
                            // isLoading is left true here, so no further page is asked for until a
                            // page-1 load finishes and clears it.
                            adapter.removeLoading();
                        } else if (currentPage == Integer.parseInt(page)) {
                            isLoading = false;
                            currentPage -= 1;
                        }
                    }

                } catch (IOException e) {
                    // On an IOException isLoading stays true and the footer stays.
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
            public void onFailure(Call<MutasiModel> call, Throwable t) {

                if (refresh.isRefreshing()) {
                    refresh.setRefreshing(false);
                }
                // If a refresh set currentPage to 1 while page 2 was in flight, 1 differs from 2
                // and nothing changes; otherwise currentPage would drop to 0.
                if (currentPage == Integer.parseInt(page)) {
                    isLoading = false;
                    currentPage -= 1;
                }

                Toast.makeText(MutasiActivity.this, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
