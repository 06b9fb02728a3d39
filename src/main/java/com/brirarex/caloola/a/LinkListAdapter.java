/*
 * Shows a list of Link items as single-TextView rows. Each bound row is tinted with the next of
 * four colours, and a tap passes that row's URL to an optional LinkClickListener.
 */
package com.brirarex.caloola.a;

import brirarex.fox.caloola.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirarex.caloola.model.Link;

import java.util.List;

public class LinkListAdapter extends RecyclerView.Adapter<LinkListAdapter.LinkViewHolder> {
    private List<Link> links;
    private LinkClickListener listener;
    /**
     * Counts binds, not positions, so a row's colour follows bind order: recycling and rebinding
     * while scrolling can give the same item a different colour.
     */
    private int colorIndex;

    public LinkListAdapter(List<Link> links, LinkClickListener listener) {
        this.links = links;
        this.listener = listener;
    }

    // cycles through four background colors, one per bound row
    private int pickColor(Context c) {
        // Pre-increment means the first bind hits case 1: the index goes 0→1 for accent, then
        // olive and sunflower, and at 4 it is pink with the index reset to 0, so the fifth bind is
        // accent again.
        switch (++colorIndex) {
            case 1:
            return androidx.core.content.ContextCompat.getColor(c, R.color.colorAccent);
            case 2:
                return androidx.core.content.ContextCompat.getColor(c, R.color.olive_green);
            case 3:
                return androidx.core.content.ContextCompat.getColor(c, R.color.sunflower_yellow);
            case 4:
                colorIndex = 0;
                return androidx.core.content.ContextCompat.getColor(c, R.color.glowing_pink);
            default:
                return androidx.core.content.ContextCompat.getColor(c, R.color.glowing_pink);
        }
    }

    @Override
    public LinkViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        // The cast requires the root of the link_row layout to be a TextView, otherwise it throws
        // ClassCastException.
        TextView view = (TextView) inflater.inflate(R.layout.link_row, viewGroup, false);

        return new LinkViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return links.size();
    }

    @Override
    public void onBindViewHolder(LinkViewHolder holder, final int position) {
        holder.textView.setText(links.get(position).getTitle());
        holder.textView.setBackgroundColor(pickColor(holder.textView.getContext()));

        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener passed to the constructor may be null, in which case taps do
                // nothing.
                if (listener != null) {
                    listener.onLinkClick(links.get(position).getUrl());
                }
            }
        });
    }

    public static class LinkViewHolder extends RecyclerView.ViewHolder {
         public TextView textView;

         public LinkViewHolder(TextView v) {
            super(v);
            textView = v;
        }
    }

    public interface LinkClickListener{
         void onLinkClick(String url);
    }
}
