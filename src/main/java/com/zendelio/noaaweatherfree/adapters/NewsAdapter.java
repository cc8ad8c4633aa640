/*
 * Lists the news items of one NewsSection, each with its title, a time formatted from its
 * datetime, and an indicator that is shown only while the item is unread. A tap on a row is passed
 * to the OnItemClickListener together with the section, so one listener can serve the adapters of
 * several sections and still tell them apart.
 */
package com.zendelio.noaaweatherfree.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendelio.noaaweatherfree.R;
import com.zendelio.noaaweatherfree.models.models.News;
import com.zendelio.noaaweatherfree.models.models.NewsSection;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {
    /**
     * Shared by every instance. It gives a two-digit day and month, a four-digit year and 24-hour
     * hours and minutes, in the device's default locale.
     */
    public static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());

    public interface OnItemClickListener {
        void onItemClick(NewsSection section, News news);
    }

    List<News> data;
    NewsSection section;
    OnItemClickListener listener;

    public NewsAdapter(NewsSection section, List<News> data, OnItemClickListener listener) {
        this.data = data;
        this.listener = listener;
        this.section = section;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        News news = data.get(position);
        holder.tvNewsTitle.setText(news.getTitle());
        // getDatetime is treated as seconds and scaled to the milliseconds that Date expects. The
        // 1000L factor makes the multiplication long arithmetic, so a seconds value of
        // 1,700,000,000 becomes 1,700,000,000,000 without int overflow.
        holder.tvNewsTime.setText(DATE_FORMATTER.format(new Date(news.getDatetime() * 1000L)));
        // INVISIBLE, unlike GONE, keeps the indicator's space, so a row has the same layout
        // whether its item is read or not.
        if (news.isRead()) {
            holder.icRead.setVisibility(View.INVISIBLE);
        } else {
            holder.icRead.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View icRead;
        TextView tvNewsTitle;
        TextView tvNewsTime;

        ViewHolder(View itemView) {
            super(itemView);
            icRead = itemView.findViewById(R.id.ic_read);
            tvNewsTitle = itemView.findViewById(R.id.tvNewsTitle);
            tvNewsTime = itemView.findViewById(R.id.tvNewsTime);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener turns taps into no-ops. getLayoutPosition gives the position
                    // as it is currently shown on screen.
                    if (listener != null) {
                        listener.onItemClick(section, data.get(getLayoutPosition()));
                    }
                }
            });
        }
    }
}
