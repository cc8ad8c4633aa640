/*
 * Refreshes the local news tables from Firebase through a chain of one-shot reads.
 * getAllNewsSections replaces the sections, getAllNews merges the shared News entries, and
 * getUserNews merges the user's own entries under /Users/<id>/News. Local rows matched by section
 * and code keep their id and read flag, and rows still unmatched after both reads are deleted.
 * Every path through the chain ends by broadcasting ACTION_NEWS_UPDATED. getNewsDetail fetches one
 * entry on its own.
 */
package com.zendelio.noaaweatherfree.data;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zendelio.noaaweatherfree.models.models.News;
import com.zendelio.noaaweatherfree.models.models.NewsSection;
import com.zendelio.noaaweatherfree.utils.DBHelper;
import com.zendelio.noaaweatherfree.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FirebaseNewsData {

    public static final String ACTION_NEWS_UPDATED = "com.zendelio.noaaweatherfree.ACTION_NEWS_UPDATED";

    public static void getAllNewsSections(final Context context, final String userId, final ResponseCallback<Void> responseCallback) {
        // When offline, the broadcast is sent at once, but the read below is still attached and
        // may broadcast again later.
        if (!Utils.isNetworkAvailable(context)) {
            context.sendBroadcast(new Intent(ACTION_NEWS_UPDATED));
        }

        FirebaseDatabase.getInstance().getReference("NewsSections").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                FirebaseDatabase.getInstance().getReference("NewsSections").removeEventListener(this);
                DBHelper dbHelper = DBHelper.getInstance(context);
                // Sections are cleared first so the table mirrors the server; each key must parse
                // as a long or parseLong throws.
                dbHelper.clearAllNewsSection();
                if (dataSnapshot.hasChildren()) {
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        NewsSection newsSection = new NewsSection(Long.parseLong(ds.getKey()), ds.getValue(String.class));
                        dbHelper.addNewsSection(newsSection);
                    }

                    // An added "Users" section with id Long.MAX_VALUE holds per-user news, which
                    // getUserNews files under that same section id.
                    NewsSection newsSection = new NewsSection(Long.MAX_VALUE, "Users");
                    dbHelper.addNewsSection(newsSection);
                    // The chain's callback is passed on and only fires at the end of getUserNews
                    // or on a cancellation.
                    getAllNews(context, userId, responseCallback);
                } else {
                    // With no sections, news is not fetched; the broadcast still ends the refresh.
                    if (responseCallback != null) responseCallback.onResult(null);
                    context.sendBroadcast(new Intent(ACTION_NEWS_UPDATED));
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                if (responseCallback != null) responseCallback.onError(error.getMessage());
                context.sendBroadcast(new Intent(ACTION_NEWS_UPDATED));
            }
        });
    }

    private static void getAllNews(final Context context, final String userId, final ResponseCallback<Void> responseCallback) {
        // Results are ordered by datetime, so entries are added in that order.
        FirebaseDatabase.getInstance().getReference("News").orderByChild("datetime").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                FirebaseDatabase.getInstance().getReference("News").removeEventListener(this);
                DBHelper dbHelper = DBHelper.getInstance(context);
                // dbNewsList starts as all local news and shrinks as server entries match, leaving
                // only the rows the server no longer has by the end of getUserNews.
                List<News> dbNewsList = dbHelper.getAllNews();

                if (dataSnapshot.hasChildren()) {
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        News news = ds.getValue(News.class);
                        // Entries that can't be read as News are skipped.
                        if (news == null) continue;
                        news.setCode(ds.getKey());
                        for (News item : dbNewsList) {
                            // A match needs both the same section and the same code; the server
                            // entry takes the local id and read flag, and the local row leaves the
                            // list, with the loop breaking right after so iteration doesn't
                            // continue over the changed list.
                            if (news.getSection() == item.getSection() && news.getCode().equals(item.getCode())) {
                                news.setId(item.getId());
                                news.setRead(item.isRead());
                                dbNewsList.remove(item);
                                break;
                            }
                        }

                        dbHelper.addNews(news);
                    }
                }

                // getUserNews runs whether or not News had children, so user news still merges and
                // stale rows still get removed.
                getUserNews(context, userId, dbNewsList, responseCallback);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                if (responseCallback != null)
                    responseCallback.onError(error.getMessage());
                context.sendBroadcast(new Intent(ACTION_NEWS_UPDATED));
            }
        });
    }

    private static void getUserNews(Context context, final String userId, List<News> dbNewsList, final ResponseCallback<Void> callback) {
        final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("Users").child(userId).child("News");
        databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                databaseReference.removeEventListener(this);
                DBHelper dbHelper = DBHelper.getInstance(context);
                if (dataSnapshot.hasChildren()) {
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        News news = ds.getValue(News.class);
                        if (news == null) continue;
                        news.setCode(ds.getKey());
                        // Forcing section Long.MAX_VALUE lets user entries match the local rows
                        // stored under the "Users" section.
                        news.setSection(Long.MAX_VALUE);
                        for (News item : dbNewsList) {
                            if (news.getSection() == item.getSection() && news.getCode().equals(item.getCode())) {
                                news.setId(item.getId());
                                news.setRead(item.isRead());
                                dbNewsList.remove(item);
                                break;
                            }
                        }

                        dbHelper.addNews(news);
                    }
                }

                // remove old news from phone db & screen
                if (dbNewsList.size() > 0) {
                    dbHelper.removeNews(dbNewsList);
                }
                if (callback != null) callback.onResult(null);
                context.sendBroadcast(new Intent(ACTION_NEWS_UPDATED));
            }

            @Override
            public void onCancelled(DatabaseError error) {
                if (callback != null) callback.onError(error.getMessage());
                context.sendBroadcast(new Intent(ACTION_NEWS_UPDATED));
            }
        });
    }

    /**
     * Reads one News entry by code once; a missing entry calls onError with null instead of a
     * message.
     */
    public static void getNewsDetail(String newsCode, final ResponseCallback<News> callback) {
        final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("News").child(newsCode);
        databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                databaseReference.removeEventListener(this);
                News news = dataSnapshot.getValue(News.class);
                if (news != null) {
                    if (callback != null) callback.onResult(news);
                } else {
                    if (callback != null) callback.onError(null);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                if (callback != null) callback.onError(error.getMessage());
            }
        });
    }


    /**
     * Holds all news and all sections in two lists, each empty on construction; the getters return
     * those same lists, not copies.
     */
    public static class GetAllNewsResponse {

        ArrayList<News> allNews;
        ArrayList<NewsSection> newsSections;

        public GetAllNewsResponse() {
            allNews = new ArrayList<>();
            newsSections = new ArrayList<>();
        }

        public ArrayList<News> getAllNews() {
            return allNews;
        }

        public ArrayList<NewsSection> getNewsSections() {
            return newsSections;
        }
    }

}
