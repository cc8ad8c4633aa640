/*
 * Lists news sections, each row holding a title and a nested RecyclerView of that section's news.
 * Binding a row gives the inner list a new NewsAdapter for that section and passes along the
 * single click listener, so taps in any section reach the same callback together with their
 * section.
 */
package com.zendelio.noaaweatherfree.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendelio.noaaweatherfree.R;
import com.zendelio.noaaweatherfree.models.models.NewsSection;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class NewsSectionAdapter extends RecyclerView.Adapter<NewsSectionAdapter.ViewHolder> {
    private final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());

    List<NewsSection> data;
    NewsAdapter.OnItemClickListener listener;

    public NewsSectionAdapter(List<NewsSection> data, NewsAdapter.OnItemClickListener listener) {
        this.data = data;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_section, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NewsSection section = data.get(position);
        holder.tvSectionTitle.setText(section.getTitle());
        // A new inner adapter is created on every bind, so a recycled row never shows the news of
        // its previous section.
        holder.rvNews.setAdapter(new NewsAdapter(section, section.getAllNews(), listener));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvSectionTitle;
        RecyclerView rvNews;

        ViewHolder(View itemView) {
            super(itemView);
            tvSectionTitle = itemView.findViewById(R.id.tvSectionTitle);
            rvNews = itemView.findViewById(R.id.rvNews);
            // rvNews must already have a layout manager when the holder is built, or
            // getLayoutManager returns null here. Auto-measure lets the nested list size itself to
            // its content.
            rvNews.getLayoutManager().setAutoMeasureEnabled(true);
        }
    }
}
