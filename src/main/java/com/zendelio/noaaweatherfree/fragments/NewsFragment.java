/*
 * Lists news sections read from the local database and opens a detail screen for a tapped item. A
 * swipe asks Firebase to fetch all sections. The callback is left empty; the fragment instead
 * reacts to the ACTION_NEWS_UPDATED broadcast, which is also sent when a detail screen marks an
 * item read. Each broadcast reloads the list from the database, stops the refresh spinner and
 * clears isLoading. The receiver is registered from onCreate to onDestroy, so it can run before
 * the views exist.
 */
package com.zendelio.noaaweatherfree.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zendelio.noaaweatherfree.MainActivity;
import com.zendelio.noaaweatherfree.R;
import com.zendelio.noaaweatherfree.adapters.NewsAdapter;
import com.zendelio.noaaweatherfree.adapters.NewsSectionAdapter;
import com.zendelio.noaaweatherfree.data.FirebaseNewsData;
import com.zendelio.noaaweatherfree.data.ResponseCallback;
import com.zendelio.noaaweatherfree.models.models.News;
import com.zendelio.noaaweatherfree.models.models.NewsSection;
import com.zendelio.noaaweatherfree.utils.DBHelper;

import java.util.ArrayList;

public class NewsFragment extends Fragment {

    private NewsSectionAdapter newsSectionAdapter;
    private RecyclerView rvAllNews;
    /**
     * A single list instance shared with the adapter. It is refilled in place and never replaced,
     * so the adapter always sees the current data.
     */
    private ArrayList<NewsSection> mData = new ArrayList<>();
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Set by a swipe and cleared only by the broadcast receiver, so a second swipe during a fetch
     * starts no second request.
     */
    private boolean isLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().registerReceiver(mReceiverGetNewsDataComplete, new IntentFilter("com.zendelio.noaaweatherfree.ACTION_NEWS_UPDATED"));
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(mReceiverGetNewsDataComplete);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle("News");
        }

        rvAllNews = view.findViewById(R.id.rvAllNews);
        mRefreshLayout = view.findViewById(R.id.swiperefresh);

        // Passes the News object itself, so the detail screen skips its database lookup. The
        // back-stack entry, named by this fragment's tag, returns the user here.
        newsSectionAdapter = new NewsSectionAdapter(mData, new NewsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NewsSection section, News item) {
                getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .replace(R.id.main_container, NewsDetailFragment.newInstance(item))
                        .addToBackStack(getTag())
                        .commit();
            }
        });

        rvAllNews.setAdapter(newsSectionAdapter);

        // get new data
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLoading) {
                    // With no signed-in user, the request is made with a null user id.
                    String userId = (((MainActivity) getActivity()).getCurrentUser() == null) ? null
                            : ((MainActivity) getActivity()).getCurrentUser().getUid();
                    isLoading = true;
                    mRefreshLayout.setRefreshing(true);
                    FirebaseNewsData.getAllNewsSections(getActivity(), userId, new ResponseCallback<Void>() {
                        // Both callbacks do nothing; only the broadcast receiver stops the spinner
                        // and clears isLoading.
                        @Override
                        public void onResult(Void data) {
                        }

                        @Override
                        public void onError(String error) {

                        }
                    });
                }
            }
        });

        loadAndShowData();
    }

    private void loadAndShowData() {

        // The null checks are needed because this can run from the receiver before onViewCreated
        // has created the views and the adapter.
        if (rvAllNews != null) {
            rvAllNews.setVisibility(View.VISIBLE);
        }

        // get data from DB
        mData.clear();
        for (NewsSection newsSection : DBHelper.getInstance(getActivity()).getAllNewsSections()) {
            // Sections with no news are left out; for example, of three sections holding 2, 0 and
            // 5 items, two are shown.
            if (newsSection.getAllNews().size() > 0) {
                mData.add(newsSection);
            }
        }

        //update adapter data
        if (newsSectionAdapter != null) {
            newsSectionAdapter.notifyDataSetChanged();
        }
    }

    private BroadcastReceiver mReceiverGetNewsDataComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadAndShowData();

            // finish refreshing
            if (mRefreshLayout != null) {
                mRefreshLayout.setRefreshing(false);
            }
            isLoading = false;
        }
    };

    @Override
    public void onPause() {
        super.onPause();

        // Hides the up arrow on leaving unless there are child back-stack entries; onResume turns
        // it back on.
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
