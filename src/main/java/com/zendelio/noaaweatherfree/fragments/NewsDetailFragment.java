/*
 * Shows one news item: its title, its time and its HTML body in a WebView. The item comes from the
 * News passed to newInstance; failing that, from the local database by the id in the arguments;
 * failing that, from Firebase in onViewCreated. Opening an unread item marks it read in the
 * database and broadcasts ACTION_NEWS_UPDATED, which NewsFragment's receiver uses to reload its
 * list. The content layout, progress bar and no-data text are switched so that one of them is
 * visible in each outcome.
 */
package com.zendelio.noaaweatherfree.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zendelio.noaaweatherfree.R;
import com.zendelio.noaaweatherfree.adapters.NewsAdapter;
import com.zendelio.noaaweatherfree.data.FirebaseNewsData;
import com.zendelio.noaaweatherfree.data.ResponseCallback;
import com.zendelio.noaaweatherfree.models.models.News;
import com.zendelio.noaaweatherfree.utils.DBHelper;

import java.util.Date;

public class NewsDetailFragment extends Fragment {

    private News mData;
    private WebView webView;
    private ProgressBar progressBar;
    private TextView tvNoData;
    private View layoutContent;
    private String mNewsId;
    private TextView tvNewsTitle;
    private TextView tvNewsTime;

    public NewsDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Data is kept in fields and the item's id in the arguments. If the system recreates the
     * fragment, onCreate reads the item again by that id.
     */
    public static NewsDetailFragment newInstance(News news) {
        NewsDetailFragment fragment = new NewsDetailFragment();
        fragment.mData = news;
        Bundle args = new Bundle();
        args.putString("newsIdKey", news.getCode());
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * onCreate tries the local database first. If nothing is found there, onViewCreated fetches
     * the item from Firebase by id.
     */
    public static NewsDetailFragment newInstance(String id) {
        NewsDetailFragment fragment = new NewsDetailFragment();
        Bundle args = new Bundle();
        args.putString("newsIdKey", id);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mData is null for the id-only factory and after recreation. mNewsId is set only in this
        // branch, so a fragment built from a News object keeps it null.
        if (mData == null && getArguments() != null) {
            mNewsId = getArguments().getString("newsIdKey");
            mData = DBHelper.getInstance(getActivity()).getNews(mNewsId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle("News detail");
        }

        tvNewsTitle = view.findViewById(R.id.tvNewsTitle);
        tvNewsTime = view.findViewById(R.id.tvNewsTime);
        webView = view.findViewById(R.id.webView);
        progressBar = view.findViewById(R.id.progressBar);
        tvNoData = view.findViewById(R.id.tvNoData);
        layoutContent = view.findViewById(R.id.layoutContent);

        webView.getSettings().setLoadWithOverviewMode(true);
        // Fits the body to the view width: no wide viewport, and the SINGLE_COLUMN algorithm lays
        // the content out in one column.
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // links inside the news body are not followed
                return true;
            }
        });

        // Three outcomes: data already known is shown at once; an id alone shows the progress bar
        // while Firebase is queried; with neither, the no-data text is shown.
        if (mData != null) {
            showData();
        } else if (mNewsId != null) {
            layoutContent.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);

            FirebaseNewsData.getNewsDetail(mNewsId, new ResponseCallback<News>() {
                @Override
                public void onResult(News data) {
                    // A null result and an error both end in the no-data state and hide the
                    // progress bar.
                    if (data != null) {
                        mData = data;
                       showData();
                    } else {
                        layoutContent.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(String error) {
                    layoutContent.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                }
            });
        } else {
            layoutContent.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }


    }

    private void updateReadStatus() {
        //set as read (update DB and send broadcast)
        mData.setRead(true);
        // The item is saved before the broadcast, so receivers that reload from the database
        // already see it as read.
        DBHelper.getInstance(getActivity()).updateNewsReadStatus(mData);

        // The broadcast is skipped when no activity is attached.
        if (getActivity() != null) {
            getActivity().sendBroadcast(new Intent("com.zendelio.noaaweatherfree.ACTION_NEWS_UPDATED"));
        }
    }

    private void showData() {
        //set as read (update DB and send broadcast)
        if (!mData.isRead()) {
            // Only unread items are updated, so the database write and the broadcast happen once
            // per item rather than on every view.
            updateReadStatus();
        }

        layoutContent.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        tvNoData.setVisibility(View.GONE);

        // With a null MIME type, WebView treats the body as text/html. The body is taken as it is,
        // so a '%' or '#' in it is not read as URL encoding.
        webView.loadDataWithBaseURL(null, mData.getBody(), null, "UTF-8", null);

        tvNewsTitle.setText(mData.getTitle());
        // The stored datetime is in seconds. Multiplying by 1000L gives the milliseconds that Date
        // expects, in long arithmetic; for example, 90 becomes 90000.
        tvNewsTime.setText(NewsAdapter.DATE_FORMATTER.format(new Date(mData.getDatetime() * 1000L)));

    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the up arrow on leaving unless this fragment has child back-stack entries.
        // onResume shows it again, so the arrow follows the visible screen.
        if (getChildFragmentManager().getBackStackEntryCount() < 1) {
            ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }
}
