/*
 * Shows a paged, searchable list of history records for a date range, fetched from the server with
 * the saved bearer token. onCreateView binds the views; onActivityCreated builds the list, derives
 * the initial range from the saved "created_at" value and today, installs the date pickers, scroll
 * paging, swipe refresh and search handlers, then requests page 1. onHistory fetches the first
 * page, and onHistoryPage fetches each later page for the scroll listener. The handlers share
 * currentPage, totalPage, isLastPage, isLoading, mStart and mEnd with the SharedPref keys "token",
 * "start_date", "end_date" and "search". Every reload path resets currentPage to 1, clears
 * isLastPage and empties the adapter before calling onHistory.
 */
package com.renrerix.otobayar.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrerix.otobayar.R;
import com.renrerix.otobayar.adapter.HistoryAdapter;
import com.renrerix.otobayar.adapter.PaginationListener;
import com.renrerix.otobayar.api.ApiClient;
import com.renrerix.otobayar.api.ApiInterface;
import com.renrerix.otobayar.model.HistoryModel;
import com.renrerix.otobayar.utils.SharedPref;
import com.renrerix.otobayar.utils.Utils;
import com.tsongkha.spinnerdatepicker.DatePicker;

import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;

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

public class HistoryFragment extends Fragment {

    @BindView(R.id.history)
    public RecyclerView history;
    @BindView(R.id.start)
    public LinearLayout start;
    @BindView(R.id.end)
    public LinearLayout end;
    @BindView(R.id.title_start)
    public TextView titleStart;
    @BindView(R.id.title_end)
    public TextView titleEnd;
    @BindView(R.id.search)
    public EditText search;
    @BindView(R.id.clearSearch)
    public ImageView clearSearch;
    @BindView(R.id.showError)
    public LinearLayout showError;
    @BindView(R.id.refresh)
    public SwipeRefreshLayout refresh;

    /**
     * Range bounds sent to the server as year-month-day text. They start null and are filled from
     * saved values at setup. The pickers later replace them with unpadded month and day numbers.
     */
    public String mEnd, mStart;

    public HistoryAdapter adapter;

    /**
     * Paging state: currentPage is the last page requested, and totalPage is the server's last
     * page. isLastPage and isLoading are read by the scroll listener through its overrides.
     */
    public int currentPage = 1;
    public int totalPage;
    public boolean isLastPage = false;
    public boolean isLoading = false;
    /**
     * Picker parts with zero-based months: plain fields give the start picker's default, min from
     * "start_date", max from "end_date", and end holds today as read at setup.
     */
    public int mDay, mMonth, mYear, mDaymin, mMonthmin, mYearmin, mDaymax, mMonthmax, mYearmax, mDayend, mMonthend, mYearend;

    public HistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_history, container, false);

        // Fills every @BindView field above; they are null until this runs, so nothing may touch
        // them earlier.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        history.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        history.setLayoutManager(layoutManager);
        // The adapter starts empty; onHistory adds a loading row to it before the first request.
        adapter = new HistoryAdapter(getActivity(), new ArrayList<>());
        history.setAdapter(adapter);

        final Calendar calendarEnd = Calendar.getInstance();
        Date today = calendarEnd.getTime();

        /** Create Simple date formatter to format current date **/
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentDate = formatter.format(today);
        // "end_date" is overwritten with today each time the view is built, so the end picker's
        // default resets to today.
        SharedPref.saveString("end_date", currentDate);

        // If a saved date does not split into three numeric parts, the parse throws, the exception
        // is only printed, and the rest of this block is skipped.
        try {
            // Fragment fields outlive the view, so on a rebuilt view a start already chosen is
            // kept and not re-read.
            if (mStart == null) {
                mStart = SharedPref.getString("created_at");
                // The month part minus one gives the zero-based index Utils.getMonth takes, e.g.
                // "03" becomes 3 and then 2.
                titleStart.setText(mStart.split("-")[2] + " " + Utils.getMonth(Integer.valueOf(mStart.split("-")[1]) - 1) + " " + mStart.split("-")[0]);
                mDay = Integer.valueOf(mStart.split("-")[2]);
                mMonth = Integer.valueOf(mStart.split("-")[1]) - 1;
                mYear = Integer.valueOf(mStart.split("-")[0]);
                // This saved start is the lower bound both pickers read.
                SharedPref.saveString("start_date", mStart);
            }

            if (mEnd == null) {
                mEnd = SharedPref.getString("end_date");
                // The title uses today's text, and mEnd is read back from the value just saved, so
                // both show the same day.
                titleEnd.setText(currentDate.split("-")[2] + " " + Utils.getMonth(Integer.valueOf(currentDate.split("-")[1]) - 1) + " " + currentDate.split("-")[0]);
                mDayend = Integer.valueOf(mEnd.split("-")[2]);
                mMonthend = Integer.valueOf(mEnd.split("-")[1]) - 1;
                mYearend = Integer.valueOf(mEnd.split("-")[0]);
                SharedPref.saveString("start_date", mStart);
            }

            // Plain string comparison, so only identical text disables both pickers.
            if (mStart.equals(mEnd)) {
                start.setEnabled(false);
                end.setEnabled(false);
            } else {
                start.setEnabled(true);
                end.setEnabled(true);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start picker's maximum is today, read fresh on every click.
                Calendar calendarStart = Calendar.getInstance();
                int currentYear = calendarStart.get(Calendar.YEAR);
                int currentMonth = calendarStart.get(Calendar.MONTH);
                int currentDay = calendarStart.get(Calendar.DAY_OF_MONTH);

                // The picker reopens on the last chosen start; "created_at" is read only when
                // no start is held yet.
                if (mStart == null) mStart = SharedPref.getString("created_at");
                mDay = Integer.valueOf(mStart.split("-")[2]);
                mMonth = Integer.valueOf(mStart.split("-")[1]) - 1;
                mYear = Integer.valueOf(mStart.split("-")[0]);

                // "start_date" is not rewritten when a new start is picked, so this minimum stays
                // at the initial start.
                String mStartdate = SharedPref.getString("start_date");
                mDaymin = Integer.valueOf(mStartdate.split("-")[2]);
                mMonthmin = Integer.valueOf(mStartdate.split("-")[1]) - 1;
                mYearmin = Integer.valueOf(mStartdate.split("-")[0]);

                final SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder();
                builder.context(getActivity());
                builder.callback(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // month + 1 turns the picker's zero-based month back into calendar
                        // numbering; day and month are not zero-padded.
                        mStart = year + "-" + (month + 1) + "-" + dayOfMonth;

                        // Resets paging and empties the list before reloading page 1 for the new
                        // range with the current search text.
                        currentPage = 1;
                        isLastPage = false;
                        adapter.clear();
                        onHistory(SharedPref.getString("token"), mStart, mEnd, SharedPref.getString("search"));
                        titleStart.setText(dayOfMonth + " " + Utils.getMonth(month) + " " + year);
                    }
                });
                builder.spinnerTheme(R.style.NumberPickerStyle);
                builder.showTitle(true);
                builder.showDaySpinner(true);
                builder.defaultDate(mYear, mMonth, mDay);
                builder.maxDate(currentYear, currentMonth, currentDay);
                builder.minDate(mYearmin, mMonthmin, mDaymin);
                builder.build().show();
            }
        });

        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The end picker's minimum is also the saved initial start, not a start picked
                // later.
                String mStartdate = SharedPref.getString("start_date");
                mDaymin = Integer.valueOf(mStartdate.split("-")[2]);
                mMonthmin = Integer.valueOf(mStartdate.split("-")[1]) - 1;
                mYearmin = Integer.valueOf(mStartdate.split("-")[0]);

                // The default comes from "end_date", which the callback below updates, so the
                // picker reopens on the last chosen end.
                String mEnddate = SharedPref.getString("end_date");
                mDaymax = Integer.valueOf(mEnddate.split("-")[2]);
                mMonthmax = Integer.valueOf(mEnddate.split("-")[1]) - 1;
                mYearmax = Integer.valueOf(mEnddate.split("-")[0]);

                final SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder();
                builder.context(getActivity());
                builder.callback(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        mEnd = year + "-" + (month + 1) + "-" + dayOfMonth;
                        // Saved so the next opening of this picker defaults to the chosen end.
                        SharedPref.saveString("end_date", mEnd);

                        currentPage = 1;
                        isLastPage = false;
                        adapter.clear();
                        onHistory(SharedPref.getString("token"), mStart, mEnd, SharedPref.getString("search"));
                        titleEnd.setText(dayOfMonth + " " + Utils.getMonth(month) + " " + year);
                    }
                });
                builder.spinnerTheme(R.style.NumberPickerStyle);
                builder.showTitle(true);
                builder.showDaySpinner(true);
                builder.defaultDate(mYearmax, mMonthmax, mDaymax);
                builder.maxDate(mYearend, mMonthend, mDayend);
                builder.minDate(mYearmin, mMonthmin, mDaymin);
                builder.build().show();
            }
        });

        // Read once here; the search action below reuses this value, while the other reload paths
        // re-read "token" each time.
        final String token = SharedPref.getString("token");
        onHistory(token, mStart, mEnd, SharedPref.getString("search"));

        // The listener sees the paging flags only through these overrides.
        history.addOnScrollListener(new PaginationListener(layoutManager) {
            @Override
            public boolean isLastPage() {
                return HistoryFragment.this.isLastPage;
            }

            @Override
            public boolean isLoading() {
                return HistoryFragment.this.isLoading;
            }

            @Override
            public void loadMoreItems() {
                // isLoading stays true until the delayed list update or a failure resets it, so
                // this request is not repeated meanwhile.
                HistoryFragment.this.isLoading = true;
                // The page number advances before the request; the failure paths step it back so
                // the same page can be asked for again.
                currentPage++;
                onHistoryPage(SharedPref.getString("token"), mStart, mEnd, SharedPref.getString("search"), String.valueOf(currentPage));
            }
        });

        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe refresh reloads from page 1 with the current range and saved search
                // text.
                currentPage = 1;
                isLastPage = false;
                adapter.clear();
                onHistory(SharedPref.getString("token"), mStart, mEnd, SharedPref.getString("search"));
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
                // The clear button is visible only while the field holds text.
                if (s.length() > 0){
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.GONE);
                }
                // Every edit is saved, but the list is reloaded only on the search action, a
                // refresh or a date change, each of which reads this key.
                SharedPref.saveString("search", s.toString());
            }
        });

        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; other actions return false and
                // keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    new Utils();
                    Utils.hideKeyboard(getActivity());
                    currentPage = 1;
                    isLastPage = false;
                    adapter.clear();
                    onHistory(token, mStart, mEnd, SharedPref.getString("search"));
                    return true;
                }
                return false;
            }
        });

        clearSearch.setVisibility(View.GONE);
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which saves an empty query and hides
                // the button; the list is not reloaded.
                SharedPref.deleteString("search");
                search.getText().clear();
            }
        });
    }

    /**
     * Always requests page "1", whatever currentPage holds, so callers reset the paging state
     * first.
     */
    private void onHistory(String t, String start, String end, String s) {
        adapter.addLoading();
        Map<String, String> headers = new HashMap<>();
        // The token is sent as a bearer credential in the Authorization header.
        headers.put("Authorization", "Bearer " + t);
        Call<HistoryModel> call = ApiClient.getClient().create(ApiInterface.class).getHistory(headers, start, end, s, "1");
        call.enqueue(new Callback<HistoryModel>() {
            @Override
            public void onResponse(Call<HistoryModel> call, Response<HistoryModel> response) {
                try {
                    if (response.isSuccessful()){
                        showError.setVisibility(View.GONE);
                        if (refresh.isRefreshing())
                            refresh.setRefreshing(false);

                        Log.d("history", response.body().toString());
                        final List items = response.body().getData();
                        // getLastPage sets how many pages paging may reach.
                        totalPage = response.body().getLastPage();

                        // The list is updated 1.5 s after the response. If more pages remain, a
                        // loading row is appended; for example, with a last page of 3 and
                        // currentPage 1 the row is added and isLastPage stays false, while with a
                        // last page of 1, isLastPage becomes true.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter.removeLoading();
                                if (currentPage != 1 ) adapter.removeLoading();
                                // When the body holds no data, another row is removed instead of
                                // items being added.
                                if(items != null) adapter.addItems(items);
                                else adapter.removeLoading();
                                if (currentPage < totalPage) {
                                    adapter.addLoading();
                                } else {
                                    isLastPage = true;
                                }
                                isLoading = false;
                            }
                        }, 1500);
                    } else {
                        // On an error status, the error view is shown. Whether or not the body
                        // parses as JSON, the refresh spinner is stopped and the loading row
                        // removed.
                        showError.setVisibility(View.VISIBLE);
                        String error = response.errorBody().string();
                        // a non-JSON error body is handled in the JSONException branch
                        new JSONObject(error);
                        if (refresh.isRefreshing())
                            refresh.setRefreshing(false);
                        adapter.removeLoading();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (refresh.isRefreshing())
                        refresh.setRefreshing(false);
                    adapter.removeLoading();
                }
            }

            @Override
            public void onFailure(Call<HistoryModel> call, Throwable t) {
                // The toast is shown only while the fragment is attached to an activity.
                if (refresh.isRefreshing())
                    refresh.setRefreshing(false);
                if (getActivity() != null) Toast.makeText(getActivity(), "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adds no loading row itself; it relies on the one left after the previous page and sends the
     * requested page number.
     */
    private void onHistoryPage(String t, String start, String end, String s, String page) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + t);
        Call<HistoryModel> call = ApiClient.getClient().create(ApiInterface.class).getHistory(headers, start, end, s, page);
        call.enqueue(new Callback<HistoryModel>() {
            @Override
            public void onResponse(Call<HistoryModel> call, Response<HistoryModel> response) {
                try {
                    if (response.isSuccessful()){
                        showError.setVisibility(View.GONE);
                        if (refresh.isRefreshing())
                            refresh.setRefreshing(false);

                        final List items = response.body().getData();
                        totalPage = response.body().getLastPage();

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A list reset since this page was asked for drops it.
                                if (currentPage != Integer.parseInt(page)) return;
                                // Removes the trailing loading row before appending this page's
                                // items.
                                if (currentPage != 1 ) adapter.removeLoading();
                                if(items != null) adapter.addItems(items);
                                else adapter.removeLoading();
                                // For example, when page 2 arrives and the last page is 2, no
                                // loading row is added and paging stops.
                                if (currentPage < totalPage) adapter.addLoading();
                                else {
                                    isLastPage = true;
                                }
                                isLoading = false;
                            }
                        }, 1500);
                    } else {
                        String error = response.errorBody().string();
                        JSONObject json = new JSONObject(error);
                        if (refresh.isRefreshing())
                            refresh.setRefreshing(false);
                        // The loading row is removed only when the error body's code is 400. Other
                        // codes leave it in place, and the next scroll asks for the page again.
                        if (json.getInt("code") == 400)
                            adapter.removeLoading();
                        else if (currentPage == Integer.parseInt(page)) {
                            // The rollback applies only if no reset or newer request has changed
                            // currentPage, and lets the next scroll ask for this page again.
                            isLoading = false;
                            currentPage -= 1;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (refresh.isRefreshing())
                        refresh.setRefreshing(false);
                    adapter.removeLoading();
                }
            }

            @Override
            public void onFailure(Call<HistoryModel> call, Throwable t) {
                if (refresh.isRefreshing())
                    refresh.setRefreshing(false);
                // Network failures roll back the page the same way, under the same check.
                if (currentPage == Integer.parseInt(page)) {
                    isLoading = false;
                    currentPage -= 1;
                }
                if (getActivity() != null) Toast.makeText(getActivity(), "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The saved query is dropped with the view, so a rebuilt view starts with no search.
        SharedPref.deleteString("search");
    }

}
